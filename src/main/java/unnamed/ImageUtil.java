/*
 * Loads shared item images when the class is first used and offers two helpers: a clipped
 * sub-image draw and a loader that falls back to a 1×1 image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil
{
    private static int[] shadowColors = new int[256];
    public static Image itemIcons;
    static Image itemShadow;

    static
    {
        for (int i = 0; i < shadowColors.length; ++i)
        {
            // Every entry is the same ARGB value, black at alpha 0x88.
            shadowColors[i] = 0x88000000;
        }

        loadImage("/xiaonum.png");
        loadImage("/xiaozi.png");
        itemIcons = RandomUtil.loadImage("/itemicon");
        itemShadow = RandomUtil.loadImage("/itemshandow");
    }

    // draws the width x height region at (srcX, srcY) of the image at (destX, destY)
    public static void drawClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY, int anchor)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Replaces the clip with the destination box and draws the whole image shifted by (srcX,
        // srcY), so only the chosen region shows; the old clip is restored afterwards.
        g.setClip(destX, destY, width, height);
        g.drawImage(image, destX - srcX, destY - srcY, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static Image loadImage(String path)
    {
        Image image = null;

        try
        {
            image = Image.createImage(path);
        }
        catch (IOException ex)
        {
            // A missing resource yields a 1×1 image instead of null.
            image = Image.createImage(1, 1);
        }

        return image;
    }
}
