/*
 * Stands still: the mover only moves when a script gives it a path.
 */
package unnamed;

public final class IdleBehavior implements Behavior
{
    public IdleBehavior(Mover mover)
    {
    }

    public final boolean update(Map map)
    {
        return true;
    }
}
