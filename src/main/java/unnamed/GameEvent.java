/*
 * A trigger area of a map: entering it (autoStart) or facing it and pressing fire runs the script.
 */
package unnamed;

public final class GameEvent
{
    public boolean autoStart;
    public Mover actor;
    public String script;
    public Rect area;
    public boolean looping;
    public int kind;

    public GameEvent(boolean autoStart, Mover actor)
    {
        this.autoStart = autoStart;
        this.actor = actor;
    }

    public final void trigger(StepContext context)
    {
        ScriptManager.registerScript(ScriptManager.loadScript(this.script, this.actor, this.looping));
    }
}
