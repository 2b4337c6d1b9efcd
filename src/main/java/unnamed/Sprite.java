/*
 * A map tile: its image, its index in the map's tile sheets and its alpha.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
    public Image image;
    public int frame;
    private byte alpha;

    public Sprite(Image image, int frame)
    {
        this.image = image;
        this.frame = frame;
    }

    public final void setAlpha(byte alpha)
    {
        this.alpha = alpha;
    }

    public final void draw(Graphics g, int x, int y)
    {
        if (this.image != null)
        {
            GraphicsUtil.drawClipped(g, this.image, x, y, 0, 0, this.image.getWidth(), this.image.getHeight(), this.alpha);
        }
    }
}
