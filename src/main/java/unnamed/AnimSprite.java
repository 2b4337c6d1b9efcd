/*
 * An animated map decoration that plays one action of a sprite sheet without end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimSprite extends Active
{
    public AnimationPlayer animation;
    private String file;
    private int action;

    public final void setup(String file, int action)
    {
        this.file = file;
        // The sheet path is the file name under the resource root: file "x" loads "/x".
        this.setAnimation(new AnimationPlayer(new StringBuffer().append("/").append(file).toString()), action);
    }

    public final void setAnimation(AnimationPlayer animation, int action)
    {
        this.animation = animation;
        this.action = action;
        // A loop count of -1 makes the action play without end.
        this.animation.play(action, -1);
    }

    // loads the sheet again after update released it
    public final void reload()
    {
        // Only a released player is rebuilt; with a null file, from setAnimation called without
        // setup, there is nothing to reload from.
        if (this.animation == null && this.file != null)
        {
            this.setup(this.file, this.action);
        }
    }

    public final void render(Graphics g, int viewX, int viewY)
    {
        if (this.visible && this.animation != null)
        {
            this.animation.play(this.action, -1);
            this.animation.draw(g, this.x - viewX, this.y - viewY);
        }
    }

    /**
     * update frees the sheet and drops the player, so render draws nothing until reload builds it
     * again from the saved file and action.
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
