/*
 * An animation played over the screen; repeat is how many times it plays (-1 without end).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationEntry extends Entity
{
    public AnimationPlayer animation;
    private int action;
    private int repeat;

    public AnimationEntry(AnimationPlayer animation, int x, int y, int action, int repeat)
    {
        super(x, y);
        this.animation = animation;
        this.action = action;
        this.repeat = repeat;
    }

    public final void paint(Graphics g, int viewX, int viewY)
    {
        if (this.animation != null)
        {
            this.animation.play(this.action, this.repeat);
            this.animation.draw(g, this.x - viewX, this.y - viewY);
        }
    }

    public final void update()
    {
        if (this.animation != null)
        {
            this.animation.release();
            this.animation = null;
        }
    }
}
