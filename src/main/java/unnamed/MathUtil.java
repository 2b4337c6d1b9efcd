/*
 * Sine and cosine of every 5 degrees, times 1000.
 */
package unnamed;

public final class MathUtil
{
    /**
     * Index i holds the angle i*5 degrees, so degrees d from 0 to 359 read index d/5.
     */
    public static int[] sinTable = new int[72];
    public static int[] cosTable = new int[72];

    static
    {
        for (int i = 0; i < 72; i++)
        {
            double angle = Math.toRadians(i * 5);
            // Flooring the value plus 0.5 rounds to nearest, so sin 45° gives 707.
            sinTable[i] = (int)Math.floor(Math.sin(angle) * 1000 + 0.5);
            cosTable[i] = (int)Math.floor(Math.cos(angle) * 1000 + 0.5);
        }
    }
}
