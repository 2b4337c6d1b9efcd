/*
 * Walks toward the mover's leader (the hero) along the path PathFinder finds, one tile a step.
 * Not Mover.target: Map.paint's depth sort writes that field as its list link.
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
        Mover target = this.mover.leader;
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
