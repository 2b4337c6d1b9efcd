/*
 * setUp calls exit on the shared game, waits 200 ms, remembers the current scene, then resets stat
 * points and growth base and starts a new game; tearDown restores that scene and calls resume.
 * press sends one key, runs one menu update and releases the key, so each press is one menu step.
 * open makes the menu the current scene and then opens a page. The tests check page changes,
 * buying, item use, quick slots, stat points, skills and the smith's checks through these keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * The system menu, the shop and the smith, driven by keys through the menu scene while the game
 * thread is paused.
 */
public class MenuTest
{
    private CreditsGame game;
    private DisplaySettings menu;
    private Scene saved;

    @Before
    public void setUp() throws Exception
    {
        Harness.start();
        this.game = CreditsGame.instance;
        this.game.exit();
        // The sleep gives the game thread time after exit before the current scene is read.
        Thread.sleep(200);
        this.saved = this.game.currentState;
        this.menu = this.game.displaySettings;
        // Ten points lets the status test spend one and see 9; the level item later raises the
        // total to 16.
        Hero.statPoints = 10;
        Hero.growthBase = new int[] { 10, 10, 10, 10 };
        this.game.stepContext.newGame();
    }

    @After
    public void tearDown()
    {
        this.game.currentState = this.saved;
        this.game.resume();
    }

    private void press(int key)
    {
        this.game.onKeyPressed(key);
        // The menu is updated directly, not by the game thread.
        this.menu.update();
        this.game.onKeyReleased(key);
    }

    private void open(int page)
    {
        this.game.setState(this.menu, false, true, false);
        this.menu.openPage(page);
    }

    @Test
    public void menuOpensPagesAndGoesBackToTheMap()
    {
        // the smith NPC's script opens the smith page (opcode 37, 2)
        ScriptManager.registerScript(ScriptManager.loadScript("/smith", null, false));
        assertSame(this.menu, this.game.currentState);
        assertEquals(DisplaySettings.SMITH, this.menu.page);
        // as the map's left soft key does: the main list, fire opens the items page
        this.game.setState(this.menu, false, true, false);
        assertEquals(DisplaySettings.MAIN, this.menu.page);
        this.press(-5);
        assertEquals(DisplaySettings.ITEMS, this.menu.page);
        this.press(-7);
        assertEquals(DisplaySettings.MAIN, this.menu.page);
        // A second back key leaves the main list for the map scene.
        this.press(-7);
        assertSame(this.game.stepContext, this.game.currentState);
    }

    @Test
    public void shopSellsForMoneyOrSpiritAndRefusesWhenShort()
    {
        this.game.displaySettings.shopList = 0;
        this.open(DisplaySettings.SHOP);
        this.press(-5);
        assertEquals(995, Hero.money);
        assertTrue(GameConfig.pool.contains("肉包"));
        // Three is below the price, so the second buy is refused with a message and the pool keeps
        // one entry.
        Hero.money = 3;
        this.press(-5);
        assertEquals("金钱不足", this.menu.message);
        assertEquals(1, GameConfig.pool.items.size());

        // List 1 charges energy instead of money; 10 energy is too little for a second buy.
        this.menu.shopList = 1;
        this.open(DisplaySettings.SHOP);
        this.press(-5);
        assertEquals(150, GameConfig.heroStats.energy);
        assertTrue(GameConfig.pool.contains("玄铁矿"));
        GameConfig.heroStats.energy = 10;
        this.press(-5);
        assertEquals("心法不足", this.menu.message);
        assertEquals(2, GameConfig.pool.items.size());
    }

    @Test
    public void itemsHealRaiseLevelAndQuickSlotsUseThemselves()
    {
        Hero hero = GameConfig.heroStats;
        GameConfig.pool.add(new Item(0));
        GameConfig.pool.add(new Item(1));
        GameConfig.pool.add(new Item(1));
        GameConfig.pool.add(new Item(20));
        GameConfig.pool.add(new Item(25));
        this.open(DisplaySettings.ITEMS);
        hero.hp = 10;
        // The first row is used, taking hp from 10 to 50.
        this.press(-5);
        assertEquals(50, hero.hp);
        // the grouped list: 鸡腿 x2 is now first; healing stops at the maximum
        assertEquals(2, ((ActionSlot)GameConfig.pool.itemStacks.elementAt(0)).count);
        hero.hp = hero.getStat(7) - 10;
        this.press(-5);
        assertEquals(hero.getStat(7), hero.hp);
        // a stat item, then the level item
        this.press(-2);
        this.press(-5);
        assertEquals(15, Hero.growthBase[0]);
        this.press(-5);
        assertEquals(2, hero.level);
        assertEquals(16, Hero.statPoints);

        // the last 鸡腿 on quick slot 1 is taken when hp falls under half, and the slot empties
        this.open(DisplaySettings.ITEMS);
        // Key 49 puts the highlighted item on quick slot 1.
        this.press(49);
        assertEquals(1, GameConfig.quickItem1);
        // At exactly half of the maximum hp autoUse takes nothing; one below half it uses the item
        // and empties the slot.
        hero.hp = hero.getStat(7) / 2;
        DisplaySettings.autoUse();
        assertTrue(GameConfig.pool.contains("鸡腿"));
        hero.hp = hero.getStat(7) / 2 - 1;
        DisplaySettings.autoUse();
        assertFalse(GameConfig.pool.contains("鸡腿"));
        assertEquals(-1, GameConfig.quickItem1);
    }

    @Test
    public void theMysteryChestOpensWithAChestKeyOnly()
    {
        // the money shop sells the chest last (up wraps to it)
        this.menu.shopList = 0;
        this.open(DisplaySettings.SHOP);
        // Up from the first row wraps to the last item on sale.
        this.press(-1);
        this.press(-5);
        this.open(DisplaySettings.ITEMS);
        // Alone the chest cannot be used; once item 26 is in the pool, opening it consumes both
        // and gives money or an item.
        this.press(-5);
        assertEquals("无法使用", this.menu.message);
        assertTrue(GameConfig.pool.contains("神秘宝箱"));
        GameConfig.pool.add(new Item(26));
        int money = Hero.money;
        this.press(-5);
        assertTrue(this.menu.message.startsWith("得到"));
        assertFalse(GameConfig.pool.contains("神秘宝箱"));
        assertFalse(GameConfig.pool.contains("宝箱钥匙"));
        assertTrue(Hero.money > money || GameConfig.pool.items.size() == 1);
    }

    @Test
    public void statusSpendsPointsAndSkillsCostSpirit()
    {
        Hero hero = GameConfig.heroStats;
        int maxHp = hero.getStat(7);
        this.open(DisplaySettings.STATUS);
        // Down once and fire spends a point on growthBase[1], which adds 10 to the maximum hp.
        this.press(-2);
        this.press(-5);
        assertEquals(11, Hero.growthBase[1]);
        assertEquals(9, Hero.statPoints);
        assertEquals(maxHp + 10, hero.getStat(7));
        Hero.statPoints = 0;
        // With no points left, fire changes nothing.
        this.press(-5);
        assertEquals(11, Hero.growthBase[1]);

        this.open(DisplaySettings.SKILLS);
        // Four downs reach skill row 4. Learning it costs energy and adds 20 more maximum hp, 30
        // over the start.
        for (int i = 0; i < 4; i++)
        {
            this.press(-2);
        }
        this.press(-5);
        assertEquals(1, GameConfig.skillLevels[4]);
        assertEquals(100, hero.energy);
        assertEquals(maxHp + 30, hero.getStat(7));
        this.press(-5);
        assertEquals("心法不足", this.menu.message);
        assertEquals(1, GameConfig.skillLevels[4]);
    }

    @Test
    public void smithUpgradesOrSaysWhy()
    {
        Hero hero = GameConfig.heroStats;
        int attack = hero.getStat(3);
        // This equipped weapon adds 300 to attack.
        new GameSetting("weapon", 0).setValue(29);
        assertEquals(attack + 300, hero.getStat(3));
        this.open(DisplaySettings.SMITH);
        // The smith checks for the material first, then the money: 999 is refused, while 1000 pays
        // exactly and leaves 0, and attack ends up 500 above the start.
        this.press(-5);
        assertEquals("缺少虹石", this.menu.message);
        GameConfig.pool.add(new Item(12));
        Hero.money = 999;
        this.press(-5);
        assertEquals("金钱不足", this.menu.message);
        Hero.money = 1000;
        this.press(-5);
        assertEquals("青虹剑", GameConfig.slots[0].name);
        assertEquals(0, Hero.money);
        assertFalse(GameConfig.pool.contains("虹石"));
        assertEquals(attack + 500, hero.getStat(3));

        // Item 36 in the weapon slot cannot be upgraded further.
        GameConfig.slots[0] = new Item(36);
        this.press(-5);
        assertEquals("无法再强化", this.menu.message);
    }

    @Test
    public void everyRandomDropIsAnItem()
    {
        // Three thousand draws cover the random table many times over.
        for (int i = 0; i < 3000; i++)
        {
            assertNotNull(Item.randomDrop().name);
        }
    }
}
