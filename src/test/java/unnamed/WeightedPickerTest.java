package unnamed;

import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class WeightedPickerTest
{
    @Test
    public void picksTheFrameWhoseWeightRangeHoldsTheSeed() throws Exception
    {
        SpriteSheet sheet = new SpriteSheet("/U_20.bin", false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(3);
        int[] weights = { 30, 50, 40 };
        for (int i = 0; i < 3; i++)
        {
            out.writeShort(i);
            out.writeShort(weights[i]);
        }
        WeightedPicker picker = new WeightedPicker();
        picker.load(0, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), sheet);

        assertSame(sheet.frames[0], picker.pick(0));
        // 100 is below the total of 120, so it stays and falls in the third range
        assertSame(sheet.frames[2], picker.pick(1));
        // 500 wraps to 20, in the first range
        assertSame(sheet.frames[0], picker.pick(5));
        // 300 wraps to 60, in the second range
        assertSame(sheet.frames[1], picker.pick(3));
    }
}
