/*
 * An animation played over the screen; loops is how many times it plays (-1 without end).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationEntry extends Entity
{
    public AnimationPlayer animation;
    private int action;
    /**
     * Passed to play on every paint; -1 plays without end.
     */
    private int loops;

    public AnimationEntry(AnimationPlayer animation, int x, int y, int action, int loops)
    {
        super(x, y);
        this.animation = animation;
        this.action = action;
        this.loops = loops;
    }

    /**
     * Drawn relative to the view, at x - viewX, y - viewY.
     */
    public final void paint(Graphics g, int viewX, int viewY)
    {
        if (this.animation != null)
        {
            this.animation.play(this.action, this.loops);
            this.animation.draw(g, this.x - viewX, this.y - viewY);
        }
    }

    /**
     * update releases and nulls the player, after which paint draws nothing; nothing in this class
     * builds it again.
     */
    public final void update()
    {
        if (this.animation != null)
        {
            this.animation.release();
            this.animation = null;
        }
    }
}
