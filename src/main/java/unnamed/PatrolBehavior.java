/*
 * Walks back and forth between where the mover stood and a point four tiles along its facing.
 */
package unnamed;

public final class PatrolBehavior implements Behavior
{
    private Mover mover;
    private int startX;
    private int startY;
    private boolean out;

    public PatrolBehavior(Mover mover)
    {
        this.mover = mover;
        this.startX = mover.x;
        this.startY = mover.y;
    }

    public final boolean update(Map map)
    {
        if (!this.mover.hasPath())
        {
            this.out = !this.out;
            int step = Map.tileSize << 2;
            int toX = this.startX;
            int toY = this.startY;
            if (this.out)
            {
                toX += this.mover.direction == 2 ? -step : this.mover.direction == 3 ? step : 0;
                toY += this.mover.direction == 1 ? -step : this.mover.direction == 0 ? step : 0;
            }
            this.mover.setPath(toX, toY);
        }
        return stepAlong(this.mover, map);
    }

    // starts the step to the next tile of the mover's path, facing it; false when it is blocked
    static boolean stepAlong(Mover mover, Map map)
    {
        int next = mover.path[mover.pathIndex];
        int dx = (next & 0xffff) - mover.tileX;
        int dy = (next >>> 16) - mover.tileY;
        if (!map.isFree(mover, next & 0xffff, next >>> 16))
        {
            mover.clearPath();
            return false;
        }
        mover.requestDirection(dy > 0 ? 0 : dy < 0 ? 1 : dx < 0 ? 2 : 3);
        mover.offsetX = dx * Map.tileSize;
        mover.offsetY = dy * Map.tileSize;
        mover.pathIndex++;
        return true;
    }
}
