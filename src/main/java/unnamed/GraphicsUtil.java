package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
    public static void drawText(Graphics g, String text, int x, int y, int anchor)
    {
        g.drawString(text, x, y, anchor);
    }

    // the dialog box: dark fill, light frame
    public static void drawBox(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0x102040);
        g.fillRect(x, y, width, height);
        g.setColor(0xc0c0c0);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(0xffffff);
    }

    // draws the width x height region at (srcX, srcY) of the image at (destX, destY); a nonzero
    // alpha draws it translucent
    public static void drawClipped(Graphics g, Image image, int destX, int destY, int srcX, int srcY, int width, int height, int alpha)
    {
        if (alpha != 0)
        {
            image = TranslucentImage.toTranslucent(image, alpha);
        }
        ImageUtil.drawClipped(g, image, srcX, srcY, width, height, destX, destY, 0);
    }
}
