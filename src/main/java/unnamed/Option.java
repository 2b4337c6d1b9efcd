/*
 * Named entry with a count; toString joins name, x and count, so a name Herb with count 3 prints
 * as Herbx3.
 */
package unnamed;

public final class Option implements Settable
{
    public String name;
    public int count;

    public Option(int id, String name)
    {
        this.name = name;
    }

    public final void setValue(int count)
    {
        this.count = count;
    }

    public final String toString()
    {
        return new StringBuffer().append(this.name).append("x").append(this.count).toString();
    }
}
