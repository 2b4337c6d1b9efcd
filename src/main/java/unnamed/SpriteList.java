/*
 * The movers of a map, linked through Mover.next.
 */
package unnamed;

public final class SpriteList
{
    public Mover head;
    public int count;
    private Map map;

    public SpriteList(Map map)
    {
        this.map = map;
    }

    /**
     * Drops the whole chain at once without touching the movers' next links and without asking the
     * map to redraw.
     */
    public final void clear()
    {
        this.head = null;
        this.count = 0;
    }

    /**
     * Pushes the mover onto the front, so the newest mover is visited first and the hero added at
     * load ends up last.
     */
    public final void add(Mover mover)
    {
        mover.next = this.head;
        this.head = mover;
        this.count++;
        this.map.requestRedraw();
    }

    /**
     * Unlinks the first match only. A mover not in the list is ignored, and neither count nor the
     * redraw changes.
     */
    public final void remove(Mover mover)
    {
        Mover previous = null;

        for (Mover m = this.head; m != null; m = m.next)
        {
            if (m == mover)
            {
                if (previous == null)
                {
                    this.head = m.next;
                }
                else
                {
                    previous.next = m.next;
                }
                // Clearing next keeps the removed mover from still pointing into the chain.
                m.next = null;
                this.count--;
                this.map.requestRedraw();
                return;
            }
            previous = m;
        }
    }

    /**
     * Returns the first mover from the head with that slot, which is the most recently added one,
     * or null.
     */
    public final Mover get(int slot)
    {
        for (Mover m = this.head; m != null; m = m.next)
        {
            if (m.slot == slot)
            {
                return m;
            }
        }
        return null;
    }

    public final Mover findSprite(int slot)
    {
        return this.get(slot);
    }
}
