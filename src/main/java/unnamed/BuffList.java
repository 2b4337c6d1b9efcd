package unnamed;

import java.util.Vector;

public final class BuffList
{
    public Vector buffs;
    private Vector typeOneGroups;
    public Vector typeZeroGroups;

    public BuffList()
    {
        this.buffs = new Vector();
        this.typeOneGroups = new Vector();
        this.typeZeroGroups = new Vector();
    }

    public final void add(Item item)
    {
        this.buffs.addElement(item);
        this.rebuildGroups();
    }

    public final void remove(Item item)
    {
        int i = 0;

        while (i < this.buffs.size())
        {
            Item candidate = (Item)this.buffs.elementAt(i);

            if (candidate.name.equals(item.name))
            {
                break;
            }

            i++;
        }

        this.buffs.removeElementAt(i);
        this.rebuildGroups();
    }

    public final boolean contains(String itemName)
    {
        for (int i = 0; i < this.buffs.size(); i++)
        {
            Item item = (Item)this.buffs.elementAt(i);

            if (item.name.equals(itemName))
            {
                return true;
            }
        }

        return false;
    }

    private void rebuildGroups()
    {
        this.typeOneGroups.removeAllElements();
        this.typeZeroGroups.removeAllElements();
        int i = 0;

        while (i < this.buffs.size())
        {
            Item item = (Item)this.buffs.elementAt(i);

            if (item.category == 1)
            {
                int j = 0;

                while (j < this.typeOneGroups.size())
                {
                    ActionSlot slot = (ActionSlot)this.typeOneGroups.elementAt(j);

                    if (slot.item.name.equals(item.name))
                    {
                        slot.count++;
                        break;
                    }

                    j++;
                }

                if (j == this.typeOneGroups.size())
                {
                    ActionSlot slot = new ActionSlot(item);
                    insertSorted(this.typeOneGroups, slot);
                }
            }
            else if (item.category == 0)
            {
                int j = 0;

                while (j < this.typeZeroGroups.size())
                {
                    ActionSlot slot = (ActionSlot)this.typeZeroGroups.elementAt(j);

                    if (slot.item.name.equals(item.name))
                    {
                        slot.count++;
                        break;
                    }

                    j++;
                }

                if (j == this.typeZeroGroups.size())
                {
                    ActionSlot slot = new ActionSlot(item);
                    insertSorted(this.typeZeroGroups, slot);
                }
            }

            i++;
        }

    }

    private static void insertSorted(Vector groups, ActionSlot slot)
    {
        int i;

        for (i = 0; i < groups.size(); i++)
        {
            ActionSlot existing = (ActionSlot)groups.elementAt(i);

            if (existing.item.templateIndex >= slot.item.templateIndex)
            {
                break;
            }
        }

        groups.insertElementAt(slot, i);
    }
}
