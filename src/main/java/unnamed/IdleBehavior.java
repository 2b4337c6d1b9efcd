/*
 * Stands still: the mover only moves when a script gives it a path.
 */
package unnamed;

public final class IdleBehavior implements Behavior
{
    private Mover mover;

    public IdleBehavior(Mover mover)
    {
        this.mover = mover;
    }

    public final boolean update(Map map)
    {
        return this.mover.hasPath() && PatrolBehavior.stepAlong(this.mover, map);
    }
}
