package unnamed;

public final class IntBox
{
    public int value;

    public IntBox(String name, int index, int index2)
    {
        this.value = index2;
    }
}
