/*
 * Runnable that writes one image to a given path as PNG, first deleting any existing file there.
 */
package com.hp.lft.report.internal;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageSaverThread implements Runnable{
	private RenderedImage userImage;
	private String imageFullPath;
		
	public ImageSaverThread(RenderedImage image, String imageFullPath){
		userImage = image;
		this.imageFullPath = imageFullPath;
	}
			
	@Override
	public void run()
	{
		File outputFile = new File(imageFullPath);
		if (outputFile.exists())
		{
			outputFile.delete();
		}
		// A write failure is ignored, and because the old file was already deleted, the path may
		// then hold no complete image.
		try {
			ImageIO.write(userImage, "png", outputFile);
		} catch (IOException ioe) {
			// swallow exception
		}
	}
}
