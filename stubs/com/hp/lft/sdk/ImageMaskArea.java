/*
 * Stand-in for the SDK's image mask area: the part of an image that a comparison looks at.
 */
package com.hp.lft.sdk;

import java.awt.Rectangle;

public class ImageMaskArea {
    private final Rectangle includeRectangle;

    public ImageMaskArea(Rectangle includeRectangle) {
        this.includeRectangle = includeRectangle;
    }

    public Rectangle getIncludeRectangle() {
        return includeRectangle;
    }
}
