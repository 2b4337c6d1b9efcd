/*
 * Walks toward the mover's target along the path Game2 finds, one tile a step.
 */
package unnamed;

public final class ChaseBehavior implements Behavior
{
    private Mover mover;

    public ChaseBehavior(Mover mover)
    {
        this.mover = mover;
    }

    public final boolean update(Map map)
    {
        Mover target = this.mover.target;
        if (target == null || this.mover.game == null)
        {
            return false;
        }
        if (!this.mover.hasPath() || target.tileChanged)
        {
            this.mover.clearPath();
            this.mover.path = this.mover.game.findPath(this.mover, target.x, target.y);
        }
        if (!this.mover.hasPath())
        {
            return false;
        }
        return PatrolBehavior.stepAlong(this.mover, map);
    }
}
