/*
 * Holds one animation frame read from a sprite data stream: a list of shape parts, each with an
 * offset and a transform, plus typed hit regions. When image is set, draw renders that whole
 * image; otherwise it renders every part in order. With Config.showHitBoxes on, it also overlays
 * each region in its type's color and the frame's part bounds in white. getBounds derives the box
 * from the parts even when the image is drawn instead.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frame
{
    private ShapeElement[] parts;
    private short[] offsetX;
    private short[] offsetY;
    private byte[] transforms;
    
    public Region[] hitBoxes;
    public Image image;

    static
    {
        byte[] transformOrder = { 2, 3, 0, 1, 5, 4, 7, 6 };
    }

    /**
     * Reads a short part count, then per part a short index into sheet.parts, x and y shorts and a
     * transform byte, then a byte region count and five shorts per region (type, x, y, width,
     * height); sheet.parts must already be filled. Read errors are caught here and not passed on,
     * leaving the fields as far as they were filled.
     */
    protected final void read(int frameIndex, DataInputStream stream, SpriteSheet sheet)
    {
        try
        {
            int partCount = stream.readShort();
            offsetX = new short[partCount];
            offsetY = new short[partCount];
            transforms = new byte[partCount];
            parts = new ShapeElement[partCount];

            for (int i = 0; i < partCount; i++)
            {
                int partIndex = stream.readShort();
                ShapeElement part = sheet.parts[partIndex];
                offsetX[i] = stream.readShort();
                offsetY[i] = stream.readShort();
                transforms[i] = stream.readByte();
                parts[i] = part;
            }

            int regionCount = stream.readByte();
            hitBoxes = new Region[regionCount];

            for (int i = 0; i < regionCount; i++)
            {
                Region region = new Region();
                region.type = stream.readShort();
                region.x = stream.readShort();
                region.y = stream.readShort();
                region.width = stream.readShort();
                region.height = stream.readShort();
                hitBoxes[i] = region;
            }
        }
        catch (Exception ex)
        {
        }
    }

    public final void draw(Graphics g, int x, int y)
    {
        int i;

        if (this.image != null)
        {
            // Anchored top-left, so (x, y) is the image's corner; the part offsets play no role on
            // this path.
            g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);

            if (Config.showHitBoxes)
            {
                for (i = 0; i < this.hitBoxes.length; i++)
                {
                    Region region = this.hitBoxes[i];
                    // Region.colors is indexed by the region type read from the stream, so each
                    // type needs an entry there.
                    g.setColor(Region.colors[region.type]);
                    g.drawRect(x + (region.x), y + (region.y), region.width, region.height);
                }

                Rect bounds = this.getBounds();
                g.setColor(0xffffff);
                g.drawRect(x + bounds.x, y + bounds.y, bounds.width, bounds.height);
            }

            return;
        }

        for (i = 0; i < this.parts.length; i++)
        {
            this.parts[i].draw(g, x + this.offsetX[i], y + this.offsetY[i], this.transforms[i]);
        }

        if (Config.showHitBoxes)
        {
            for (i = 0; i < this.hitBoxes.length; i++)
            {
                Region hitBox = this.hitBoxes[i];
                g.setColor(Region.colors[hitBox.type]);
                g.drawRect(hitBox.x + x, hitBox.y + y, hitBox.width, hitBox.height);
            }

            Rect frameBounds = this.getBounds();
            g.setColor(0xffffff);
            g.drawRect(x + frameBounds.x, y + frameBounds.y, frameBounds.width, frameBounds.height);
        }
    }

    /**
     * Takes the smallest part offset and the largest offset plus extent over all parts; e.g. one
     * part 16 wide and 8 high at (-10, -20) with transform 5 gives Rect(-10, -20, 8, 16).
     */
    public final Rect getBounds()
    {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int i = 0; i < this.parts.length; i++)
        {
            ShapeElement element = this.parts[i];
            byte transform = this.transforms[i];

            // transforms 4 and above swap the part's width and height
            minX = Math.min(this.offsetX[i], minX);
            minY = Math.min(this.offsetY[i], minY);
            maxX = Math.max(this.offsetX[i] + (transform < 4 ? element.width : element.height), maxX);
            maxY = Math.max(this.offsetY[i] + (transform < 4 ? element.height : element.width), maxY);
        }

        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    public final Region getHitBox(int index)
    {
        return this.hitBoxes[index];
    }

    public final Region[] getHitBoxes()
    {
        return this.hitBoxes;
    }

    /**
     * Both ends are inclusive: startIndex 2 and endIndex 4 return hitBoxes 2, 3 and 4 in a new
     * array of three.
     */
    public final Region[] getHitBoxRange(int startIndex, int endIndex)
    {
        Region[] range = new Region[endIndex - startIndex + 1];
        int arrayIndex = 0;

        for (int i = startIndex; i < startIndex + range.length; i++)
        {
            range[arrayIndex++] = this.hitBoxes[i];
        }

        return range;
    }
}
