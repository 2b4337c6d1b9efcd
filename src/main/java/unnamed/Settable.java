/*
 * Anything that accepts a single int through setValue.
 */
package unnamed;

public interface Settable
{
    void setValue(int value);
}
