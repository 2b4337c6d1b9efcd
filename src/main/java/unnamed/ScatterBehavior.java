/*
 * Makes a Mover wander around the point where it stood when this behaviour was created, taking at
 * most one random step per update.
 */
package unnamed;

public final class ScatterBehavior implements Behavior
{
    private int startX;
    private int startY;
    private Mover target;
    /**
     * Pixel limit on each axis from the start point. A step is allowed while the offset is below
     * it, so the mover can end up past the limit by up to one step.
     */
    private int radius = 32;

    public ScatterBehavior(Mover target)
    {
        this.target = target;
        this.startX = target.x;
        this.startY = target.y;
    }

    // steps in a random direction while staying within radius of the start point
    public final boolean update(Map map)
    {
        // If FastMath.nextInt returns a negative value, the remainder is negative, no case
        // matches, and the mover stays put for this update.
        switch (RandomUtil.nextInt() % 4)
        {
            case 0:
                if (this.target.y - this.startY < this.radius)
                {
                    this.target.steerDown(map, true);
                }
                break;
            case 1:
                if (this.startY - this.target.y < this.radius)
                {
                    this.target.steerUp(map, true);
                }
                break;
            case 2:
                if (this.startX - this.target.x < this.radius)
                {
                    this.target.steerLeft(map, true);
                }
                break;
            case 3:
                if (this.target.x - this.startX < this.radius)
                {
                    this.target.steerRight(map, true);
                }
        }

        // Always returns true, so the behaviour never ends by itself.
        return true;
    }
}
