/*
 * Stand-in for the SDK's result of comparing a test object with an image.
 */
package com.hp.lft.sdk.internal;

public class BitmapComparisonResultObject {
    private final boolean imagesMatch;
    private final String encodedBase64DifImage;
    private final int pixelTolerance;
    private final int rgbTolerance;

    public BitmapComparisonResultObject(boolean imagesMatch, String encodedBase64DifImage, int pixelTolerance, int rgbTolerance) {
        this.imagesMatch = imagesMatch;
        this.encodedBase64DifImage = encodedBase64DifImage;
        this.pixelTolerance = pixelTolerance;
        this.rgbTolerance = rgbTolerance;
    }

    public boolean getImagesMatch() {
        return imagesMatch;
    }

    public String getEncodedBase64DifImage() {
        return encodedBase64DifImage;
    }

    public int getPixelTolerance() {
        return pixelTolerance;
    }

    public int getRgbTolerance() {
        return rgbTolerance;
    }
}
