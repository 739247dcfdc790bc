/*
 * Builds and finishes report nodes for image-utility operations. createNodeFromEventArgs runs
 * before the result is known: for verifyImageMatch and verifyImageExists it takes the expected
 * image and a snapshot of the test object, saves both under the current report folder and records
 * their relative paths in the node's additional data. updateNodeFromEventArgs then reads the
 * operation's result, sets the status, appends an HTML result block to the description, and may
 * drop the stored image references again. The output folder in both methods is the one
 * ReportFolderGenerator generated last.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.Base64ImageStringConverter;
import com.hp.lft.sdk.internal.BitmapComparisonResultObject;
import com.hp.lft.sdk.internal.BitmapFindLocationResultObject;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Map;

public class ImageUtilityObjectNodeCreator extends UtilityObjectReportNodeCreator {

    /**
     * Message used when the result is neither a comparison nor a location result; the update path
     * runs it through a presenter and strips &quot; entities from that output.
     */
    private String imageNotExistFailureString = "Could not locate image";

    ImageUtilityObjectNodeCreator() {
        super("Image Utility");

    }

    /**
     * Falls back to the base creator's node whenever reading the test object or saving an image
     * throws GeneralLeanFtException or IOException, so a partly built node is thrown away.
     */
    @Override
    public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args) {
        RunUnitOperationNode node = null;

        RenderedImage firstImage = null;
        RenderedImage secondImage = null;

        String technology = null;
        String objectType = null;
        Map<String, String> propertiesMap = null;
        Object[] arguments = args.getArguments();
        String description = null;

        try {

            String methodName = args.getMethodInfo().getName();

            if(methodName.equals("verifyImageMatch") || methodName.equals("verifyImageExists")) {
                // The two image methods expect the test object at index 0 and the image at index
                // 1; the test object's current snapshot becomes the second image.
                TestObjectBase testObject = (TestObjectBase) arguments[0];
                firstImage = ReportUtils.deepCopy((RenderedImage) arguments[1]);
                secondImage = testObject.getSnapshot();
                int i = 0;
                //first argument is always the TestObjectBase so we remove it
                Object[] newArguments = new Object[arguments.length-1];
                // Every TestObjectBase argument is skipped, so the description lists only the
                // other values; for arguments (testObject, image, x) the new array is (image, x).
                for(Object arg : arguments) {
                    if (arg instanceof TestObjectBase) {
                        continue;
                    } else {
                        newArguments[i] = arg;
                        i++;
                    }
                }
                description = getOperationArgumentsPresentation(newArguments);
                technology = ReportUtils.getTechnologyFromTestObject(testObject);
                objectType = ReportUtils.getLeanFtTypeFromTestObject(testObject);
                Description testObjectDescription = testObject.getDescription();
                ObjectPropertiesReader propertiesReader = new TestObjectPropertiesReader();
                propertiesMap = propertiesReader.getPropertiesMap(testObjectDescription);
            } else {
                // Other utility methods have no test object, so the whole argument list is
                // presented and no images, technology or properties are recorded.
                description = getOperationArgumentsPresentation(args);
            }
            // For verifyImageMatch the title is "Image Utility.verifyImageMatch"; the bare method
            // name is also stored as the operation.
            String title = "Image Utility." + methodName;
            node =  new RunUnitOperationNodeImpl();
            node.setName(title);
            node.setDescription(description);
            node.setObjectType(objectType);
            node.setNodeType(RunUnitNodeType.Mix);
            node.setOperation(methodName);
            // Empty technology or property values are left unset rather than stored as empty.
            if(technology != null && !technology.isEmpty())
                node.setTechnology(technology);
            if(propertiesMap != null && !propertiesMap.isEmpty())
                node.setProperties(propertiesMap);

            String outputFolder = ReportFolderGenerator.getGeneratedReportPath();
            // Each image is written under the report's user-image folder; the node keeps only the
            // returned relative path, keyed FirstImage or SecondImage, which removeBitmapData may
            // later remove.
            if(firstImage != null){
                String firstImagePath = ReportImageHandler.handleUserImage(firstImage, outputFolder);
                node.getReportAdditionalData().put("FirstImage", firstImagePath);
            }
            if(secondImage != null){
                String secondImagePath = ReportImageHandler.handleUserImage(secondImage, outputFolder);
                node.getReportAdditionalData().put("SecondImage", secondImagePath);
            }

            return node;
        } catch (GeneralLeanFtException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        node = super.createNodeFromEventArgs(args);

        return node;
    }

    @Override
    public void updateNodeFromEventArgs(RunUnitOperationNode node, TestObjectOperationEventArgs args) {
        super.updateNodeFromEventArgs(node, args);

        Object result = args.getResult();
        DefaultArgumentsPresenterFactory argsFactory = new DefaultArgumentsPresenterFactory();
        if (result instanceof BitmapComparisonResultObject) {
        BitmapComparisonResultObject resultObject = (BitmapComparisonResultObject) result;
            try {
                String outputFolder = ReportFolderGenerator.getGeneratedReportPath();
                boolean isMatch = resultObject.getImagesMatch();
                String diffImage = resultObject.getEncodedBase64DifImage();
                // An absent or empty difference image leaves DeltaImage unset.
                if(diffImage != null && !diffImage.isEmpty()){
                    RenderedImage image = Base64ImageStringConverter.base64ToImage(diffImage);
                    // a difference image that can't be stored leaves the comparison's outcome in place
                    try {
                        String deltaImagePath = ReportImageHandler.handleUserImage(image, outputFolder);
                        node.getReportAdditionalData().put("DeltaImage", deltaImagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(isMatch) {
                    node.setStatus(Status.Passed);
                    node.setDescription(node.getDescription() + "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>"
                                    + "<p><div class=data-label>Result</div>The test object matches the image</p>");
                    // A match with both tolerances at 0 drops the stored images and delta; a match
                    // with any non-zero tolerance, or any mismatch, keeps them for the report.
                    if (resultObject.getPixelTolerance() == 0 && resultObject.getRgbTolerance() == 0) {
                        removeBitmapData(node);
                    }
                } else {
                    node.setStatus(Status.Failed);
                    node.setDescription(node.getDescription() + "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>" + "<p><div class=data-label>Result</div><font color='red'>"
                            +"The test object does not match the image</font></p>");
                }

            // Reached only when no GeneralLeanFtException was thrown above; such an exception
            // leaves the status, the description and this flag unset.
            node.getReportAdditionalData().put("ImageBitmapCheckPointResult", true);
            } catch (GeneralLeanFtException e) {
                e.printStackTrace();
            }

        } else if (result instanceof BitmapFindLocationResultObject) {
            BitmapFindLocationResultObject findLocationResult = (BitmapFindLocationResultObject) result;
            if (findLocationResult != null) {
                // The location result is appended only when the factory returns a presenter for
                // it; the status becomes Passed either way.
                ObjectValuePresenter presenter = argsFactory.getPresenter(result);
                    if(presenter != null) {
                        String description =  node.getDescription() + "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>" + "<p><div class=data-label>Result</div> Image was located successfully";
                        description += presenter.present(findLocationResult) + "</p>";
                        node.setDescription(description);
                    }
                node.setStatus(Status.Passed);
                // Only an actual similarity of exactly 100 drops the stored images; 99, for
                // example, keeps them.
                if(findLocationResult.getActualSimilarity() == 100){
                    removeBitmapData(node);
                }
            }

            node.getReportAdditionalData().put("ImageBitmapCheckPointResult", true);
        } else {
            //the only option is that the object does not exist.
            node.setStatus(Status.Failed);

            // The fixed failure message is shown in red, with any &quot; entities the presenter
            // adds removed.
            ObjectValuePresenter presenter = argsFactory.getPresenter(imageNotExistFailureString);
            String description =  node.getDescription() + "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>" + "<p><div class=data-label>Result</div><font color='red'>"
                    + presenter.present(imageNotExistFailureString).replace("&quot;", "") + "</font></p>";
                node.setDescription(description);

            // A result that is neither kind keeps no images on the node.
            removeBitmapData(node);

            node.getReportAdditionalData().put("ImageBitmapCheckPointResult", true);
        }
    }

    /**
     * Removes only the map entries; image files already handed to ReportImageHandler are not
     * deleted here, and keys that are absent are ignored.
     */
    private void removeBitmapData(RunUnitOperationNode node) {
        node.getReportAdditionalData().remove("FirstImage");
        node.getReportAdditionalData().remove("SecondImage");
        if(node.getReportAdditionalData().containsKey("DeltaImage")) {
            node.getReportAdditionalData().remove("DeltaImage");
        }
    }
}
