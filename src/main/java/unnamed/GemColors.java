/*
 * Colour codes of dialog text: a code character switches the colour of the text after it.
 */
package unnamed;

public final class GemColors
{
    public static final char[] colorCodes = { 'D', 'R', 'Y', 'G', 'B' };
    public static final int[] colorValues = { 0xffffff, 0xff4040, 0xffff00, 0x40ff40, 0x40a0ff };

    public static int colorIndex(char c)
    {
        for (int i = 0; i < colorCodes.length; i++)
        {
            if (colorCodes[i] == c)
            {
                return i;
            }
        }
        return -1;
    }
}
