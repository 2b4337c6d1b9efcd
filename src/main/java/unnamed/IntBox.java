/*
 * Mutable int holder; the constructor stores only target as its value.
 */
package unnamed;

public final class IntBox
{
    public int value;

    public IntBox(String label, int kind, int target)
    {
        this.value = target;
    }
}
