/*
 * Loads a sprite sheet's data stream into images, shape parts, frames and actions, in that order,
 * because each of these reads through this sheet and frames look up the parts already read. Images
 * are shared between sheets through three static Vectors used in parallel, where index i of
 * imageCache, imageKeys and imageRefCounts describes one image. Each load raises a count and
 * release lowers it, dropping the entry at zero. A path containing "link" first supplies a table
 * of one mode byte per image for linked loading, and AnimationPlayer observers are kept in a
 * growable array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    /**
     * Starts at 128 and is cut to the part count after loading, so it never exceeds either.
     */
    private int maxFrames = 128;
    /**
     * Capacity of observers, doubled when full.
     */
    private int cacheSize = 16;
    private AnimationPlayer[] observers;
    /**
     * Counts slots ever handed out; removeObserver does not lower it.
     */
    private int observerCount;

    public ShapeElement[] parts;
    public Frame[] frames;
    public Action[] actions;
    public Image[] images;
    private String[] imageNames;

    private static Vector imageCache = new Vector();
    private static Vector imageRefCounts = new Vector();
    private static Vector imageKeys = new Vector();

    /**
     * One mode byte per image, read from the link file and passed to loadLinkedImage for the image
     * at the same index.
     */
    private byte[] linkData;

    private boolean linked;

    public String path;

    public SpriteSheet(String sheetPath, boolean packed)
    {
        this.linkData = null;
        this.observers = new AnimationPlayer[this.cacheSize];
        this.observerCount = 0;
        this.path = sheetPath;

        // The link stream holds a signed byte count followed by that many mode bytes; read errors
        // leave the table as far as it was filled.
        if (sheetPath.indexOf("link") != -1)
        {
            this.linked = true;
            DataInputStream linkStream = RandomUtil.openStream(sheetPath);

            try
            {
                this.linkData = new byte[linkStream.readByte()];

                for (int i = 0; i < this.linkData.length; i++)
                {
                    this.linkData[i] = linkStream.readByte();
                }
            }
            catch (IOException ex)
            {
            }
            finally
            {
                try { linkStream.close(); } catch (IOException ex) { }
            }

            // drop "link" and the two characters after it to get the data path
            String original = sheetPath;
            // For example "a/link01.bin" becomes "a/.bin".
            sheetPath = original.substring(0, original.indexOf("link")) + original.substring(original.indexOf("link") + 6);
        }

        this.readData(RandomUtil.openStream(sheetPath), packed);
        this.maxFrames = this.parts.length < this.maxFrames ? this.parts.length : this.maxFrames;
    }

    /**
     * The cache key joins the mode number and the path, e.g. mode 2 and "x.png" give "2.x.png", so
     * one file loaded with two modes is cached twice. A hit returns the shared image and adds one
     * reference.
     */
    private static Image loadLinkedImage(String path, byte mode)
    {
        String cacheKey = mode + "." + path;

        for (int i = 0; i < imageKeys.size(); i++)
        {
            String key = imageKeys.elementAt(i).toString();

            if (key.equals(cacheKey))
            {
                Integer refCount = (Integer)imageRefCounts.elementAt(i);
                imageRefCounts.setElementAt(new Integer(refCount.intValue() + 1), i);
                return (Image)imageCache.elementAt(i);
            }
        }

        Image loaded = RandomUtil.loadLinkedImage("/" + path, mode);
        imageCache.addElement(loaded);
        imageKeys.addElement(cacheKey);
        imageRefCounts.addElement(new Integer(1));
        return loaded;
    }

    /**
     * Same cache, keyed by the bare path; a miss loads "/" + path and records it with one
     * reference.
     */
    private static Image loadImage(String path)
    {
        int i = 0;

        while (i < imageKeys.size())
        {
            String key = imageKeys.elementAt(i).toString();

            if (!key.equals(path))
            {
                i++;
                continue;
            }

            Integer refCount = (Integer)imageRefCounts.elementAt(i);
            imageRefCounts.setElementAt(new Integer(refCount.intValue() + 1), i);
            return (Image)imageCache.elementAt(i);
        }

        Image loaded = RandomUtil.loadImage("/" + path);
        imageCache.addElement(loaded);
        imageKeys.addElement(path);
        imageRefCounts.addElement(new Integer(1));
        return loaded;
    }

    /**
     * While fewer slots than capacity have been handed out, the player takes the next one. Once
     * all are handed out, a slot cleared by removeObserver is reused; if there is none, capacity
     * doubles. At 16 the array grows to 32, the player goes to index 16 and the count becomes 17.
     */
    public final void addObserver(AnimationPlayer player)
    {
        if (this.observerCount == this.cacheSize)
        {
            for (int i = 0; i < this.observers.length; i++)
            {
                if (this.observers[i] == null)
                {
                    this.observers[i] = player;
                    return;
                }
            }

            this.cacheSize <<= 1;
            AnimationPlayer[] newObservers = new AnimationPlayer[this.cacheSize];
            System.arraycopy(this.observers, 0, newObservers, 0, this.observers.length);
            this.observers = newObservers;
            this.observers[this.cacheSize >> 1] = player;
            this.observerCount++;
        }
        else
        {
            this.observers[this.observerCount++] = player;
        }

    }

    /**
     * Clears the first slot holding an equal player; the count is left as it is, so the gap is
     * reused only once the array is full.
     */
    public final void removeObserver(AnimationPlayer player)
    {
        for (int i = 0; i < this.observers.length; i++)
        {
            if (this.observers[i] != null && this.observers[i].equals(player))
            {
                this.observers[i] = null;
                return;
            }
        }
    }

    /**
     * Stream layout: a byte image count with a UTF name for each image, then a short part count
     * and the parts, a short frame count and the frames, and a short action count and the actions.
     * Packed sheets append ".png" to each name. Packed or unlinked sheets use the path cache;
     * others use the linked cache with linkData[i].
     */
    private void readData(DataInputStream stream, boolean packed)
    {
        try
        {
            int imageCount = stream.readByte();
            this.images = new Image[imageCount];
            this.imageNames = new String[imageCount];

            for (int i = 0; i < imageCount; i++)
            {
                this.imageNames[i] = stream.readUTF();

                if (packed)
                {
                    StringBuffer nameBuffer = new StringBuffer();
                    this.imageNames[i] = nameBuffer.append(this.imageNames[i]).append(".png").toString();
                }

                this.images[i] = (packed || !this.linked)
                                 ? loadImage(this.imageNames[i])
                                 : loadLinkedImage(this.imageNames[i], this.linkData[i]);
            }

            int partCount = stream.readShort();
            this.parts = new ShapeElement[partCount];

            for (int i = 0; i < partCount; i++)
            {
                this.parts[i] = new ShapeElement();
                this.parts[i].read(i, stream, this);
            }

            int frameCount = stream.readShort();
            this.frames = new Frame[frameCount];

            for (int i = 0; i < frameCount; i++)
            {
                this.frames[i] = new Frame();
                this.frames[i].read(i, stream, this);
            }

            int actionCount = stream.readShort();
            this.actions = new Action[actionCount];

            for (int i = 0; i < actionCount; i++)
            {
                this.actions[i] = new Action();
                this.actions[i].read(i, stream, this);
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading here surfaces as a RuntimeException naming the path and
            // the cause; the finally block still closes the stream.
            StringBuffer logBuffer = new StringBuffer();
            String message = logBuffer.append("cannot read ").append(this.path).append(": ").append(ex).toString();
            throw new RuntimeException(message);
        }
        finally
        {
            try { stream.close(); } catch (IOException ex) { }
        }
    }

    /**
     * Matches cache entries by identity with this sheet's images, lowering each count or dropping
     * all three parallel entries at the last reference; images is null afterwards.
     */
    public final void release()
    {
        for (int i = 0; i < this.imageNames.length; i++)
        {
            for (int j = 0; j < imageKeys.size(); j++)
            {
                if (imageCache.elementAt(j) == this.images[i])
                {
                    Integer refCount = (Integer)imageRefCounts.elementAt(j);

                    if (refCount.intValue() > 1)
                    {
                        imageRefCounts.setElementAt(new Integer(refCount.intValue() - 1), j);
                    }
                    else
                    {
                        imageRefCounts.removeElementAt(j);
                        imageCache.removeElementAt(j);
                        imageKeys.removeElementAt(j);
                    }
                }
            }

            this.images[i] = null;
        }

        this.images = null;
    }

    /**
     * Reports frame and action counts, or null for arrays not yet read.
     */
    public final String toString()
    {
        String framesInfo = this.frames == null ? "null" : new StringBuffer().append("").append(this.frames.length).toString();
        String actionsInfo = this.actions == null ? "null" : new StringBuffer().append("").append(this.actions.length).toString();
        return new StringBuffer().append("frames=").append(framesInfo).append(" action=").append(actionsInfo).toString();
    }
}
