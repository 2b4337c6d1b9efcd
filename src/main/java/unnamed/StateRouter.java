/*
 * Save slots in RMS: open(slot) saves, select(slot) loads.
 */
package unnamed;

import java.util.Vector;

public final class StateRouter
{
    private CreditsGame game;
    // the Loadables a save holds, in order
    public Vector states = new Vector();

    public StateRouter(CreditsGame game)
    {
        this.game = game;
    }

    public final void open(int slot)
    {
    }

    public final void select(int slot)
    {
    }
}
