/*
 * Turns the event for an API test run into a report node. Creation gives the node a fixed name and
 * a bold title. The update step sets pass or fail, unpacks the run's zipped report into a new
 * folder under the report's Resources directory, and records an output-parameter table, a failure
 * message and a relative link to that report. The report bytes pass through a temporary zip in the
 * system temp directory, which is deleted in a finally block whether unpacking succeeds or not.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;
import com.hp.lft.sdk.apitesting.uft.APITestRunner;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApiTestRunNodeCreator extends BaseFactoryReportNodeCreator {
    @Override
    public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args) {

        // The event's method and arguments are not read here, so every such node gets this same
        // name. getBoldOperationTitle turns it into "UFTAPITestRunner.<span
        // class='emphasis'>Run</span>", while the tooltip keeps the plain text.
        final String name = "UFTAPITestRunner.Run";
        final String objectType = "UFTAPITestRun";

        RunUnitOperationNode node = new RunUnitOperationNodeImpl();
        node.setName(name);
        node.setObjectType(objectType);
        String title = getBoldOperationTitle(name);
        node.getReportAdditionalData().put(Constants.Title, title);
        node.getReportAdditionalData().put(Constants.TitleToolTip, name);

        return node;
    }

    @Override
    public void updateNodeFromEventArgs(RunUnitOperationNode node, TestObjectOperationEventArgs args) {
        Map<String, Object> reportAdditionalData = new HashMap<String, Object>();
        // A random UUID gives each call its own temporary zip name, so repeated runs do not
        // overwrite each other's archive before it is unpacked.
        String testReportZipPath = Paths.get(System.getProperty("java.io.tmpdir"), UUID.randomUUID() + ".zip").toAbsolutePath().toString();
        // This is set before any file work, so the node still shows its argument table if writing
        // or unpacking the report throws and the catch below swallows the error.
        node.setDescription(getOperationArgumentsPresentation(args));


        // The cast assumes the operation result is a ResultWithReport. Its Report field holds the
        // zipped report bytes, and its Result field holds the status and output parameters.
        APITestRunner.ResultWithReport result = (APITestRunner.ResultWithReport) args.getResult();
        Object[] joinedArgObjects = args.getArguments();
        ArrayList<Object> joinedArgObjectsList = new ArrayList<Object>();
        Collections.addAll(joinedArgObjectsList, joinedArgObjects);

        // Status comes from the run result alone and is set before the report is unpacked, so a
        // later IOException does not change pass or fail.
        node.setStatus(result.Result.getStatus() ? Status.Passed : Status.Failed);
        try {
            try (FileOutputStream fos = new FileOutputStream(testReportZipPath)) {
                fos.write(result.Report);
            }

            String resourcesDirectory = Paths.get(ReportFolderGenerator.getGeneratedReportPath(),"Resources").toAbsolutePath().toString();
            String apiReportDirectoryName = "ApiTestReport";
            int index = 0;
            while (Files.exists(Paths.get(resourcesDirectory,apiReportDirectoryName+index))) index++;
            String apiReportUniqueDirectory = apiReportDirectoryName+index;
            decompressZipFile(testReportZipPath, Paths.get(resourcesDirectory,apiReportUniqueDirectory).toAbsolutePath().toString());
            String description = getOperationArgumentsPresentation(joinedArgObjectsList.toArray());
            if (result.Result != null) {
                //setting the table out params
                if (result.Result.getOutParams() != null && !result.Result.getOutParams().isEmpty()) {
                    ArrayList<Object> namesArray = new ArrayList<Object>();
                    ArrayList<Object> valuesArray = new ArrayList<Object>();

                    // Keys and values are added in the same pass, so position i in both lists
                    // forms one pair for the dictionary presenter.
                    for (Map.Entry<String, String> entry : result.Result.getOutParams().entrySet()) {
                        namesArray.add(entry.getKey());
                        valuesArray.add(entry.getValue());
                    }
                    String outputTable = Constants.HtmlTableCssStyle + getOperationArgumentsPresentationAsDictionary(namesArray.toArray(), valuesArray.toArray());
                    reportAdditionalData.put(Constants.API.OutputParamsTable, outputTable);
                }

                if (!result.Result.getStatus()) {
                    reportAdditionalData.put(Constants.API.APIUFTReportStatus,"The API test includes one or more failed steps or checkpoints.");
                }
            }

            //setting the link to the report
            reportAdditionalData.put(Constants.API.APIUFTReportLink, "Resources\\"+ apiReportUniqueDirectory + "\\Report\\run_results.html");

            // The API entries go into one nested map under the "API" key instead of the node's
            // top-level data. The link inside it is relative to the generated report folder, uses
            // backslashes, and points at Report\run_results.html in the unpacked folder.
            node.getReportAdditionalData().put("API", reportAdditionalData);
            node.setDescription(description);
        } catch (IOException e) {
            // On an I/O failure the node keeps its status and the argument description set above,
            // but gets no API data or link.
            e.printStackTrace();
        } finally {
            //deleting the source zip file
            new File(testReportZipPath).delete();
        }
    }

    /**
     * Unpacks each file entry of the zip into outputFolder, keeping the entries' relative paths
     * and overwriting files that already exist.
     */
    private void decompressZipFile(String zipFile, String outputFolder) throws IOException {
        byte[] buffer = new byte[1024];
        //get the zip file content
        try (ZipInputStream inputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            //create output directory is not exists
            File folder = new File(outputFolder);
            if(!folder.exists()){
                // mkdir creates only the last path level, so the parent of outputFolder must
                // already exist.
                folder.mkdir();
            }
            //get the zipped file list entry
            ZipEntry zipEntry = inputStream.getNextEntry();

            while(zipEntry != null){
                String fileName = zipEntry.getName();
                File newFile = new File(outputFolder + File.separator + fileName);
                //skip folder entries (each file's folders are made below) and entries that would land outside the output folder
                if (zipEntry.isDirectory() || !newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    // For example, an entry named ../x.txt resolves outside the folder and is
                    // skipped. The trailing separator in the check also rejects a sibling such as
                    // ApiTestReport20 when the folder is ApiTestReport2.
                    zipEntry = inputStream.getNextEntry();
                    continue;
                }
                //create all non exists folders
                new File(newFile.getParent()).mkdirs();
                try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
                    int len;
                    // read returns data only for the current entry and -1 at its end, so this loop
                    // copies exactly one entry's bytes through the 1 KB buffer.
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                }
                // getNextEntry closes the current entry before moving on and returns null after
                // the last one, which ends the loop.
                zipEntry = inputStream.getNextEntry();
            }
            inputStream.closeEntry();
        }
    }

}
