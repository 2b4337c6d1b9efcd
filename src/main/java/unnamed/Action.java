/*
 * One action of a sprite sheet: its frames and how long each one shows, in milliseconds.
 */
package unnamed;

import java.io.DataInputStream;

public final class Action
{
    public Frame[] frames;
    public int[] durations;

    // A flag byte, a short count, then a frame index and a duration for each frame.
    protected final void read(int index, DataInputStream stream, SpriteSheet sheet)
    {
        try
        {
            stream.readByte();
            int count = stream.readShort();
            this.frames = new Frame[count];
            this.durations = new int[count];

            for (int i = 0; i < count; i++)
            {
                this.frames[i] = sheet.frames[stream.readShort()];
                this.durations[i] = stream.readShort();
            }
        }
        catch (Exception e)
        {
        }
    }

    // the frame shown a number of 100 ms steps after the action's start (AnimationPlayer's step);
    // the last one once the action has run out
    public final Frame getFrame(int time)
    {
        int end = 0;

        for (int i = 0; i < this.frames.length; i++)
        {
            end += this.durations[i];
            if (time * 100 < end)
            {
                return this.frames[i];
            }
        }

        return this.frames[this.frames.length - 1];
    }
}
