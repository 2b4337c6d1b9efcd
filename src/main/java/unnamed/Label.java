/*
 * A map sprite that plays one action of a sprite sheet; text is the tag it is removed by.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Label extends Active
{
    public AnimationPlayer animation;
    public String text;
    private int action;
    private int loops;

    /**
     * The sprite name doubles as the tag and, with a leading slash, as the resource path of the
     * sprite sheet.
     */
    public Label(String sprite, int action, int loops)
    {
        this.text = sprite;
        this.action = action;
        this.loops = loops;
        this.animation = new AnimationPlayer(new StringBuffer().append("/").append(sprite).toString());
        this.animation.play(action, loops);
    }

    /**
     * Replays the stored action and loop count, then draws at the sprite's map position made
     * relative to the view origin.
     */
    public final void render(Graphics g, int viewX, int viewY)
    {
        if (this.visible && this.animation != null)
        {
            this.animation.play(this.action, this.loops);
            this.animation.draw(g, this.x - viewX, this.y - viewY);
        }
    }

    /**
     * Releases the sprite and nulls the animation, so later render calls draw nothing and a second
     * update does nothing.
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
