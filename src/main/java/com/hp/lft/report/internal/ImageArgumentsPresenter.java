/*
 * Renders an image argument as a clickable thumbnail in the report. present copies the image into
 * an RGB buffer and hands the copy to ReportImageHandler.handleUserImage, which stores it under
 * the session's report folder. It then returns an img tag whose displayed size is capped at 40 by
 * 40 pixels.
 */
package com.hp.lft.report.internal;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

public class ImageArgumentsPresenter implements ObjectValuePresenter {
    int maxWidth = 40;
    int maxHeight = 40;

    @Override
    public String present(Object value) {
        RenderedImage image = (RenderedImage)value;

        // The copy uses TYPE_INT_RGB, so any transparency is dropped; getClonedImage casts the
        // argument to BufferedImage.
        RenderedImage thumbnailImage = getClonedImage(image);

        String outputFolder = ReportFolderGenerator.getGeneratedReportPath();

        try {
            int height = thumbnailImage.getHeight();
            int width = thumbnailImage.getWidth();

            // Each side is capped separately, so a 120-wide, 30-high image is shown 40 wide and 30
            // high.
            height = height < maxHeight ? height : maxHeight;
            width = width < maxWidth ? width : maxWidth;

            String thumbImagePath = ReportImageHandler.handleUserImage(thumbnailImage, outputFolder);
            String html = String.format("<img src='%s' height='%s' width='%s' style = 'cursor: pointer;' onclick='__uiElements.show_image_viewer_in_float_pane_by_imgelement(this)'>", thumbImagePath, height, width);

            return html;
        }
        catch(IOException ioe) {
            // On a write failure the trace is printed and an empty string is returned, so the cell
            // stays blank.
            ioe.printStackTrace();
            return "";
        }
    }

    private RenderedImage getClonedImage(RenderedImage image)
    {
        BufferedImage clonedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = clonedImage.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawImage((BufferedImage)image, 0, 0, image.getWidth(), image.getHeight(), null);
        g.dispose();

        return clonedImage;
    }
}
