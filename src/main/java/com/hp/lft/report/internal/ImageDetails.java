/*
 * Immutable pair of a stored image's path and its ImageType.
 */
package com.hp.lft.report.internal;

public class ImageDetails {

    private String path;
	private ImageType imageType;

	public ImageDetails(String path, ImageType imageType)
	{
        this.path = path;
		this.imageType = imageType;
	}

    public String getPath() {
        return path;
    }

	public ImageType getImageType() {
		return imageType;
	}

}
