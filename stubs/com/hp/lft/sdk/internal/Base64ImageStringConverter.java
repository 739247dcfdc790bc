/*
 * Stand-in for the SDK's image converter: decodes a base64 image (PNG, JPEG, GIF or BMP).
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import javax.imageio.ImageIO;

public class Base64ImageStringConverter {
    public static RenderedImage base64ToImage(String base64Image) throws GeneralLeanFtException {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64Image)));
            if (image == null) {
                throw new GeneralLeanFtException("Not an image");
            }
            return image;
        } catch (IOException | IllegalArgumentException e) {
            throw new GeneralLeanFtException("Cannot decode the image", e);
        }
    }
}
