/*
 * Weighted random choice among sprite frames: load reads frame indices and weights from a stream,
 * and pick maps a seed onto the running total of the weights.
 */
package unnamed;

import java.io.DataInputStream;

public final class WeightedPicker
{
    public Frame[] items;
    public short[] weights;

    /**
     * Skips a leading byte, then reads a short count followed by that many pairs of frame index
     * and weight. Any exception is swallowed, so a short stream leaves the remaining slots null or
     * zero.
     */
    public final void load(int id, DataInputStream stream, SpriteSheet sheet)
    {
        try
        {
            stream.readByte();
            short count = stream.readShort();
            this.items = new Frame[count];
            this.weights = new short[count];

            for (int i = 0; i < count; ++i)
            {
                this.items[i] = sheet.frames[stream.readShort()];
                this.weights[i] = stream.readShort();
            }

        }
        catch (Exception e)
        {
        }
    }

    // picks the item whose cumulative weight range contains seed * 100
    public final Frame pick(int seed)
    {
        int cumulative = 0;
        int total = 0;
        int target = seed * 100;

        int i;
        for (i = 0; i < this.items.length; ++i)
        {
            total += this.weights[i];
        }

        // Only targets at or above the total wrap. With weights 30, 50 and 40 (total 120), seed 1
        // gives 100, which stays as it is and falls in the third range, because 30 and 80 are not
        // above it but 120 is. A total of 0 makes the remainder throw.
        if (target >= total)
        {
            target %= total;
        }

        for (i = 0; i < this.items.length; ++i)
        {
            cumulative += this.weights[i];
            if (cumulative > target)
            {
                return this.items[i];
            }
        }

        return null;
    }
}
