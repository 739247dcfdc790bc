/*
 * Writes report images to files named with a random UUID and a .png extension and returns their
 * paths relative to the report folder. Snapshots go to the snapshots subfolder, after an optional
 * red highlight rectangle is drawn on them; user images go to the user subfolder unchanged. Each
 * save runs on its own new thread, so the returned path can be recorded before the file has been
 * written.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.Base64ImageStringConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class ReportImageHandler {
    /**
     * Reads the base64 image from the node's SnapshotBitmapRef entry; the highlight is drawn only
     * when abs_x, abs_y and all four SnapshotHighlightRect entries are present.
     */
    static public String handleSnapshot(RunUnitNodeBase baseRuNode, String outputFolder)
            throws GeneralLeanFtException, IOException {
        // Generate a unique image name and relative image path
        String imageFileName = generateImageName();
        String imageRelativePath = ReportUtils.Io.pathCombine(
                Constants.Snapshots.SnapshotsFolder, imageFileName);
        String imageFullPath = ReportUtils.Io.pathCombine(outputFolder,
                imageRelativePath);
        // Get additional data on image
        Map<String, Object> reportAdditionalData = baseRuNode.getReportAdditionalData();

        // Extract image data
        String base64ImageContent = (String) reportAdditionalData
                .get("SnapshotBitmapRef");
        RenderedImage image = Base64ImageStringConverter.base64ToImage(base64ImageContent);
        // Draw over image, if have all parameters
        try {
            // Any failure while drawing, such as entries that aren't Double or an image that isn't
            // a BufferedImage, is swallowed and the image is still saved without the outline.
            Object topRectX = reportAdditionalData.get("abs_x");
            Object topRectY = reportAdditionalData.get("abs_y");
            if (topRectX != null && topRectY != null) {
                Object rectX = reportAdditionalData.get("SnapshotHighlightRectX");
                Object rectY = reportAdditionalData
                        .get("SnapshotHighlightRectY");
                if (rectX != null && rectY != null) {
                    Object rectWidth = reportAdditionalData.get("SnapshotHighlightRectWidth");
                    Object rectHeight = reportAdditionalData.get("SnapshotHighlightRectHeight");
                    if (rectWidth != null && rectHeight != null ) {
                        BufferedImage bimage = (BufferedImage) image;
                        // The rectangle is placed relative to the absolute origin, so a rectangle
                        // x of 150 with abs_x 100 is drawn at x 50.
                        Double offsetX = ((Double) rectX - ((Double) topRectX));
                        Double offsetY = ((Double) rectY - ((Double) topRectY));
                        // The size is capped one pixel below the image size, so a width of 500 on
                        // a 400-pixel-wide image draws 399 wide; the offsets are not clamped.
                        Double drawWidth = Math.min( bimage.getWidth()-1, (Double) rectWidth);
                        Double drawHeight = Math.min(bimage.getHeight()-1, (Double) rectHeight);
                        drawOnImage(bimage, offsetX, offsetY,drawWidth, drawHeight);
                    } 
                }
            }
        } catch (Exception e) {
        }

        // Save image to report
        saveImage(image, imageFullPath);
        return imageRelativePath;
        
    }

    /**
     * Same naming as for snapshots but under the user-images folder and without highlighting;
     * report nodes store the returned relative path.
     */
    static public String handleUserImage(RenderedImage userImage,
            String outputFolder) throws IOException {
        // Generate a unique image name and relative image path
        String imageFileName = generateImageName();
        String imageRelativePath = ReportUtils.Io.pathCombine(
                Constants.Snapshots.UserFolder, imageFileName);
        String imageFullPath = ReportUtils.Io.pathCombine(outputFolder,
                imageRelativePath);
        // Save image to report
        saveImage(userImage, imageFullPath);
        return imageRelativePath;
    }

    private static String generateImageName() {
        // A random UUID followed by .png, so the name depends on neither the image content nor the
        // order of saves.
        return String.format("%s%s", UUID.randomUUID(), ".png");
    }

    /**
     * Starts a new thread for each image and returns at once, without waiting for the save to
     * finish.
     */
    static private void saveImage(RenderedImage image, String imageFullPath) {
        ImageSaverThread imageSaver = new ImageSaverThread(image, imageFullPath);
        Thread thread = new Thread(imageSaver);
        thread.start();
    }
    
    /**
     * Draws a 3-pixel red outline, not a fill, directly into the given image.
     */
    private static void drawOnImage(BufferedImage bimage, Double x, Double y,
            Double width, Double height) {
        Graphics2D g2d = bimage.createGraphics();
        g2d.setColor(Color.red);
        g2d.setStroke(new BasicStroke(3));
        g2d.draw(new Rectangle2D.Double(x, y, width, height));
        g2d.dispose();

    }
}
