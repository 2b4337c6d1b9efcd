/*
 * Save slots in RMS: save(slot) saves, load(slot) loads. Slot i is the record store "save" + i;
 * a save is the Loadables in states, then the script variables, then the hero and his things,
 * the quests, kill counts and opened chests.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class StateRouter
{
    private CreditsGame game;
    // the Loadables a save holds, in order
    public Vector states = new Vector();

    /**
     * listRecordStores returns null when the MIDlet has no stores, which the loop guard handles.
     * Each store named "save" plus a slot index in range marks that slot as filled.
     */
    public StateRouter(CreditsGame game)
    {
        this.game = game;
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++)
        {
            for (int slot = 0; slot < GameConfig.saveExists.length; slot++)
            {
                if (names[i].equals("save" + slot))
                {
                    GameConfig.saveExists[slot] = true;
                }
            }
        }
    }

    /**
     * The write order here must match load field for field. Array fields are written with their
     * current lengths and no count, so both sides depend on the same array sizes.
     */
    public final void save(int slot)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SaveWriter writer = new SaveWriter(new DataOutputStream(bytes));
        for (int i = 0; i < this.states.size(); i++)
        {
            ((Loadable)this.states.elementAt(i)).bind(writer);
        }
        // Globals are stored as a short count followed by name and int pairs.
        writer.writeShort(GameConfig.cache.size());
        for (Enumeration e = GameConfig.cache.elements(); e.hasMoreElements();)
        {
            GameSetting setting = (GameSetting)e.nextElement();
            writer.writeUTF(setting.name);
            writer.writeInt(setting.getValue());
        }
        Hero hero = GameConfig.heroStats;
        writer.writeInt(hero.level);
        writer.writeInt(hero.hp);
        writer.writeInt(hero.mp);
        writer.writeInt(hero.exp);
        writer.writeInt(hero.expToNext);
        writer.writeInt(hero.energy);
        writer.writeInt(Hero.statPoints);
        for (int i = 0; i < Hero.growthBase.length; i++)
        {
            writer.writeInt(Hero.growthBase[i]);
        }
        writer.writeInt(Hero.money);
        // Items are stored as a short count followed by one template index each.
        writer.writeShort(GameConfig.pool.items.size());
        for (int i = 0; i < GameConfig.pool.items.size(); i++)
        {
            writer.writeShort(((Item)GameConfig.pool.items.elementAt(i)).templateIndex);
        }
        for (int i = 0; i < GameConfig.slots.length; i++)
        {
            // An empty equipment slot is written as -1, which load turns back into null.
            writer.writeShort(GameConfig.slots[i] == null ? -1 : GameConfig.slots[i].templateIndex);
        }
        for (int i = 0; i < GameConfig.skillLevels.length; i++)
        {
            writer.writeInt(GameConfig.skillLevels[i]);
        }
        writer.writeInt(GameConfig.quickItem1);
        writer.writeInt(GameConfig.quickItem2);
        for (int i = 0; i < GameConfig.missions.length; i++)
        {
            writer.writeInt(GameConfig.missions[i].status);
        }
        for (int i = 0; i < GameConfig.npcs.length; i++)
        {
            writer.writeInt(GameConfig.npcs[i].count);
        }
        for (int i = 0; i < GameConfig.boxes.length; i++)
        {
            writer.writeShort(GameConfig.boxes[i].opened ? 1 : 0);
        }
        byte[] data = bytes.toByteArray();
        try
        {
            // The store is created if it is missing. The first save adds record 1, and later saves
            // overwrite that same single record.
            RecordStore store = RecordStore.openRecordStore("save" + slot, true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
            // The slot is marked as saved only when the store write succeeds. A
            // RecordStoreException is printed and the flag is left unchanged.
            GameConfig.saveExists[slot] = true;
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    // an empty slot loads nothing
    public final void load(int slot)
    {
        if (!GameConfig.saveExists[slot])
        {
            return;
        }
        try
        {
            RecordStore store = RecordStore.openRecordStore("save" + slot, false);
            // The whole record is copied into memory first, so the store can be closed before any
            // parsing starts.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            if (GameConfig.player == null)
            {
                // from the title: the hero and the game's tables come from a new game first
                this.game.stepContext.newGame();
            }
            // The Loadables must be read in the same order that save bound them.
            for (int i = 0; i < this.states.size(); i++)
            {
                ((Loadable)this.states.elementAt(i)).load(in);
            }
            // after the map: its scripts' first load reset their globals; keep the objects they hold
            for (int i = in.readShort(); i > 0; i--)
            {
                String name = in.readUTF();
                int value = in.readInt();
                // A name that is already a known global keeps its GameSetting object and only
                // takes the new value. An unknown name gets a new setting in the cache.
                GameSetting setting = DialogManager.getGlobal(name);
                if (setting == null)
                {
                    GameConfig.cache.put(name, new GameSetting(name, value));
                }
                else
                {
                    setting.setValue(value);
                }
            }
            Hero hero = GameConfig.heroStats;
            hero.level = in.readInt();
            hero.hp = in.readInt();
            hero.mp = in.readInt();
            hero.exp = in.readInt();
            hero.expToNext = in.readInt();
            hero.energy = in.readInt();
            Hero.statPoints = in.readInt();
            for (int i = 0; i < Hero.growthBase.length; i++)
            {
                Hero.growthBase[i] = in.readInt();
            }
            Hero.money = in.readInt();
            // A fresh pool means the saved items replace the current ones instead of being added
            // to them.
            GameConfig.pool = new BuffList();
            for (int i = in.readShort(); i > 0; i--)
            {
                GameConfig.pool.add(new Item(in.readShort()));
            }
            for (int i = 0; i < GameConfig.slots.length; i++)
            {
                int item = in.readShort();
                // A negative index, which is the -1 written for an empty slot, restores null.
                GameConfig.slots[i] = item < 0 ? null : new Item(item);
            }
            for (int i = 0; i < GameConfig.skillLevels.length; i++)
            {
                GameConfig.skillLevels[i] = in.readInt();
            }
            GameConfig.quickItem1 = in.readInt();
            GameConfig.quickItem2 = in.readInt();
            for (int i = 0; i < GameConfig.missions.length; i++)
            {
                GameConfig.missions[i].status = in.readInt();
            }
            for (int i = 0; i < GameConfig.npcs.length; i++)
            {
                GameConfig.npcs[i].count = in.readInt();
            }
            for (int i = 0; i < GameConfig.boxes.length; i++)
            {
                GameConfig.boxes[i].setOpened(in.readShort() == 1);
            }
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
