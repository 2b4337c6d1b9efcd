/*
 * Saves game state to RMS slots through StateRouter, loads it back and checks each field. The
 * class setup starts the harness, hides the canvas to stop the game thread and starts a new game.
 * The class teardown draws frames until the loading screen ends, returns to the title and presses
 * fire. change writes one set of values into every saved field. A test saves one set, overwrites
 * it with a second change, loads, and expects the first set back. emptySlot clears both the record
 * store and the saveExists flag that mirrors it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Save slots in MicroEmulator's memory RMS. The canvas is hidden (the game's own pause) so the
 * game thread stands still while the tests change the game.
 */
public class SaveTest
{
    /**
     * Static because the class-level setup and teardown share it.
     */
    static CreditsGame game;

    @BeforeClass
    public static void pause() throws Exception
    {
        Harness.start();
        game = CreditsGame.instance;
        game.canvas.hideNotify();
        game.stepContext.newGame();
    }

    @AfterClass
    public static void resume()
    {
        // the loading screen ends, and back to the title, away from map02's enemies
        Graphics g = Image.createImage(176, 220).getGraphics();
        // Each renderFrame call advances the loading screen; this spins until introProgress
        // reaches 100.
        while (CreditsGame.introProgress < 100)
        {
            game.renderFrame(g);
        }
        game.setState(game.titleState, false, true, false);
        // -5 is the fire key code used across these tests, sent as a press and then a release
        // through the canvas.
        game.canvas.keyPressed(-5);
        game.canvas.keyReleased(-5);
    }

    static void emptySlot(int slot) throws Exception
    {
        try
        {
            // A slot that was never saved has no store, so the not-found exception is ignored.
            RecordStore.deleteRecordStore("save" + slot);
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        // The cached flag is cleared too, or the game would still count the slot as filled.
        GameConfig.saveExists[slot] = false;
    }

    /**
     * Each argument sets one saved value, and some values are derived from others. For example,
     * change(4321, new Item(3), 7, "map02", 12, 30, 2) gives energy 12 * 10 = 120 and sets the
     * first named global to 7 + 1 = 8. It puts 30 in slot 0 and the quick item, and opens the box
     * because quest 2 > 1. A null item leaves the pool empty, and a negative weapon leaves slot 0
     * empty.
     */
    static void change(int money, Item item, int variable, String map, int level, int weapon, int quest)
    {
        Hero.money = money;
        GameConfig.pool = new BuffList();
        if (item != null)
        {
            GameConfig.pool.add(item);
        }
        GameConfig.cache.put("saved", new GameSetting("saved", variable));
        DialogManager.getGlobal(Constants.names[0]).setValue(variable + 1);
        // Tile (3, 4), which the load test expects as pixel (56, 72), the centre of that 16-pixel
        // tile.
        game.stepContext.map.loadMap(map, 3, 4, false, false);
        GameConfig.heroStats.level = level;
        GameConfig.heroStats.energy = level * 10;
        GameConfig.slots[0] = weapon < 0 ? null : new Item(weapon);
        GameConfig.skillLevels[6] = level;
        GameConfig.quickItem1 = weapon;
        GameConfig.missions[0].status = quest;
        GameConfig.npcs[0].count = quest;
        GameConfig.boxes[0].setOpened(quest > 1);
    }

    static void pressZero()
    {
        // 48 is the MIDP key code of key 0; one update runs while it is held, so the map scene
        // sees the press.
        game.onKeyPressed(48);
        game.stepContext.update();
        game.onKeyReleased(48);
    }

    @Test
    public void saveThenLoadBringsAllBack() throws Exception
    {
        emptySlot(1);
        emptySlot(2);
        GameConfig.battleMode = true;
        change(4321, new Item(3), 7, "map02", 12, 30, 2);
        // key 0 saves to the second slot on the world map alone
        pressZero();
        // Still on map02, so the press saves nothing.
        assertFalse(GameConfig.saveExists[1]);
        game.stepContext.map.loadMap("worldmap", 3, 4, false, false);
        pressZero();
        assertTrue(GameConfig.saveExists[1]);
        assertFalse(GameConfig.saveExists[2]);
        game.stepContext.map.loadMap("map02", 3, 4, false, false);
        // router.save writes a slot directly, whatever the map.
        game.router.save(2);
        assertTrue(GameConfig.saveExists[2]);

        // Every field gets a different value, so only a real load can bring the first set back.
        change(5, null, 99, "map01", 1, -1, 0);
        // Map.mapName holds the name with .map added.
        assertEquals("map01.map", Map.mapName);
        game.router.load(2);

        assertEquals("map02.map", Map.mapName);
        // 3 * 16 + 8 = 56, the centre of tile 3, where loadMap put the player before saving.
        assertEquals(3 * 16 + 8, GameConfig.player.x);
        assertEquals(4 * 16 + 8, GameConfig.player.y);
        assertTrue(game.stepContext.map.spriteList.get(0) == GameConfig.player);
        assertEquals(4321, Hero.money);
        assertEquals(1, GameConfig.pool.items.size());
        assertEquals(3, ((Item)GameConfig.pool.items.elementAt(0)).templateIndex);
        assertEquals(7, DialogManager.getGlobal("saved").getValue());
        assertEquals(8, DialogManager.getGlobal(Constants.names[0]).getValue());
        assertEquals(12, GameConfig.heroStats.level);
        assertEquals(120, GameConfig.heroStats.energy);
        assertEquals(30, GameConfig.slots[0].templateIndex);
        // Slot 1 was never set, so it loads back empty.
        assertNull(GameConfig.slots[1]);
        assertEquals(12, GameConfig.skillLevels[6]);
        assertEquals(30, GameConfig.quickItem1);
        assertEquals(2, GameConfig.missions[0].status);
        assertEquals(2, GameConfig.npcs[0].count);
        assertTrue(GameConfig.boxes[0].opened);

        // the program started again finds the slot in RMS
        GameConfig.saveExists[2] = false;
        // A new StateRouter reads the slot flags again from RMS.
        new StateRouter(game);
        assertTrue(GameConfig.saveExists[2]);
    }

    @Test
    public void emptySlotLoadsNothingUntilSaveGameFillsIt() throws Exception
    {
        emptySlot(0);
        change(77, new Item(1), 3, "map02", 5, -1, 1);
        // Loading an empty slot changes nothing: the values from change stay.
        game.router.load(0);
        assertEquals(77, Hero.money);
        assertEquals("map02.map", Map.mapName);

        // SaveGame (opcode 33) fills the empty slots
        DialogManager.fillEmptySlots(game, -1);
        assertTrue(GameConfig.saveExists[0]);
        change(1, null, 0, "map01", 1, -1, 0);
        game.router.load(0);
        assertEquals(77, Hero.money);
        assertEquals("map02.map", Map.mapName);
        assertFalse(GameConfig.pool.items.isEmpty());
    }
}
