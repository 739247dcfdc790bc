/*
 * Shows an image mask area as plain text naming its include rectangle in that rectangle's string
 * form.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.ImageMaskArea;

public class ImageMaskAreaArgumentsPresenter implements ObjectValuePresenter {

    @Override
    public String present(Object value)
    {
        ImageMaskArea imageMaskArea = (ImageMaskArea) value;
		
		return String.format("IncludeRectangle = %s", imageMaskArea.getIncludeRectangle());
    }

}
