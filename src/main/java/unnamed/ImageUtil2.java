package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil2
{
	public static final Image toTranslucent(Image image, int trans)
	{
		if (image == null)
			return null;
		int w = image.getWidth();
		int h = image.getHeight();
		int mask[] = new int[w * h];
		Image mask2 = Image.createImage(w, h);
		// opaque magenta marks the pixels the image leaves uncovered
		int trans2 = 0xffff00ff;
		
		Graphics g = mask2.getGraphics();
		g.setColor(trans2);
		g.fillRect(0, 0, w, h);
		g.drawImage(image, 0, 0, Graphics.LEFT|Graphics.TOP);
		
		mask2.getRGB(mask, 0, w, 0, 0, w, h);
		int alphaMask = (trans << 24) | 0x00ffffff;
		
		for (int i = 0; i < mask.length; i++)
		{
			if (mask[i] == trans2)
				mask[i] = 0x00000000;
			else
				mask[i] &= alphaMask;
		}
		
		return Image.createRGBImage(mask, w, h, true);
	}
	
}
