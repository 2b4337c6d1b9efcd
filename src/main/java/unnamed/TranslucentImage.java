/*
 * Paints the image over an opaque magenta fill in an off-screen buffer and reads the pixels back.
 * Pixels still equal to that magenta become fully transparent, and every other pixel keeps its
 * colour with its alpha set to the given level. For example, alpha 200 makes the mask 0xc8ffffff,
 * so a read-back 0xff123456 becomes 0xc8123456.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TranslucentImage
{
	public static final Image toTranslucent(Image image, int alpha)
	{
		if (image == null)
			return null;
		int w = image.getWidth();
		int h = image.getHeight();
		int pixels[] = new int[w * h];
		Image buffer = Image.createImage(w, h);
		// opaque magenta marks the pixels the image leaves uncovered
		int keyColor = 0xffff00ff;
		
		Graphics g = buffer.getGraphics();
		g.setColor(keyColor);
		g.fillRect(0, 0, w, h);
		g.drawImage(image, 0, 0, Graphics.LEFT|Graphics.TOP);
		
		buffer.getRGB(pixels, 0, w, 0, 0, w, h);
		int alphaMask = (alpha << 24) | 0x00ffffff;
		
		for (int i = 0; i < pixels.length; i++)
		{
			if (pixels[i] == keyColor)
				pixels[i] = 0x00000000;
			else
				pixels[i] &= alphaMask;
		}
		
		return Image.createRGBImage(pixels, w, h, true);
	}
	
}
