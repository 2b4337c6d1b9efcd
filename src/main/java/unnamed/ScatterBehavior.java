/*
 * Makes a Mover wander around the point where it stood when this behaviour was created, taking at
 * most one random step per update.
 */
package unnamed;

public final class ScatterBehavior implements Behavior
{
    private int startX;
    private int startY;
    private Mover mover;
    /**
     * Pixel limit on each axis from the start point. A step is allowed while the offset is below
     * it, so the mover can end up past the limit by up to one step.
     */
    private int radius = 32;

    public ScatterBehavior(Mover mover)
    {
        this.mover = mover;
        this.startX = mover.x;
        this.startY = mover.y;
    }

    // steps in a random direction while staying within radius of the start point
    public final boolean update(Map map)
    {
        // If RandomUtil.nextInt returns a negative value, the remainder is negative, no case
        // matches, and the mover stays put for this update.
        switch (RandomUtil.nextInt() % 4)
        {
            case 0:
                if (this.mover.y - this.startY < this.radius)
                {
                    this.mover.steerDown(map, true);
                }
                break;
            case 1:
                if (this.startY - this.mover.y < this.radius)
                {
                    this.mover.steerUp(map, true);
                }
                break;
            case 2:
                if (this.startX - this.mover.x < this.radius)
                {
                    this.mover.steerLeft(map, true);
                }
                break;
            case 3:
                if (this.mover.x - this.startX < this.radius)
                {
                    this.mover.steerRight(map, true);
                }
        }

        // Always returns true, so the behaviour never ends by itself.
        return true;
    }
}
