/*
 * Keeps a flat list of items and, after every add or remove, rebuilds two stack lists from it from
 * scratch. Category 1 items go to equipStacks, category 0 items go to itemStacks, and items of any
 * other category appear only in items. Items with equal names share one ActionSlot whose count
 * rises for each extra copy, and each stack list stays ordered by the item's templateIndex.
 */
package unnamed;

import java.util.Vector;

public final class BuffList
{
    public Vector items;
    private Vector equipStacks;
    public Vector itemStacks;

    public BuffList()
    {
        this.items = new Vector();
        this.equipStacks = new Vector();
        this.itemStacks = new Vector();
    }

    public final void add(Item item)
    {
        this.items.addElement(item);
        this.rebuildGroups();
    }

    /**
     * Removes only the first item whose name equals the given item's name, so duplicates go one at
     * a time; the name is expected to be in the list.
     */
    public final void remove(Item item)
    {
        int i = 0;

        while (i < this.items.size())
        {
            Item candidate = (Item)this.items.elementAt(i);

            if (candidate.name.equals(item.name))
            {
                break;
            }

            i++;
        }

        this.items.removeElementAt(i);
        this.rebuildGroups();
    }

    public final boolean contains(String itemName)
    {
        for (int i = 0; i < this.items.size(); i++)
        {
            Item item = (Item)this.items.elementAt(i);

            if (item.name.equals(itemName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks items in list order, so each name's slot is built from its first matching item and
     * later copies only add to its count.
     */
    private void rebuildGroups()
    {
        this.equipStacks.removeAllElements();
        this.itemStacks.removeAllElements();
        int i = 0;

        while (i < this.items.size())
        {
            Item item = (Item)this.items.elementAt(i);

            if (item.category == 1)
            {
                int j = 0;

                while (j < this.equipStacks.size())
                {
                    ActionSlot slot = (ActionSlot)this.equipStacks.elementAt(j);

                    if (slot.item.name.equals(item.name))
                    {
                        slot.count++;
                        break;
                    }

                    j++;
                }

                // The search reached the end without a break, so no stack with this name exists
                // yet.
                if (j == this.equipStacks.size())
                {
                    ActionSlot slot = new ActionSlot(item);
                    insertSorted(this.equipStacks, slot);
                }
            }
            else if (item.category == 0)
            {
                int j = 0;

                while (j < this.itemStacks.size())
                {
                    ActionSlot slot = (ActionSlot)this.itemStacks.elementAt(j);

                    if (slot.item.name.equals(item.name))
                    {
                        slot.count++;
                        break;
                    }

                    j++;
                }

                if (j == this.itemStacks.size())
                {
                    ActionSlot slot = new ActionSlot(item);
                    insertSorted(this.itemStacks, slot);
                }
            }

            i++;
        }

    }

    /**
     * Inserts before the first slot whose templateIndex is greater or equal, so a tie lands ahead
     * of existing equals: inserting 5 into 3, 5, 8 picks index 1 and gives 3, 5(new), 5, 8.
     */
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
