/*
 * The system menu: items, status, skills, quests, and the shop and the smith.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One scene serves every page: page selects what lines, title, detail and select do, cursor
 * indexes the current page's lines, and message holds the last result until the cursor moves or
 * the page changes.
 */
public final class DisplaySettings implements Scene
{
    // the pages, as openPage takes them
    public static final int MAIN = 0;
    /**
     * lines and title treat any page value not listed here as MAIN; select does nothing for such a
     * value.
     */
    public static final int ITEMS = 3;
    public static final int SHOP = 7;
    public static final int SMITH = 10;
    public static final int SKILLS = 13;
    public static final int STATUS = 15;
    public static final int QUESTS = 17;

    private static final String[] mainNames = { "物品", "状态", "技能", "任务" };
    /**
     * mainPages[i] is the page main entry i opens; select stores i in back so the right soft key
     * returns the cursor to that entry.
     */
    private static final int[] mainPages = { ITEMS, STATUS, SKILLS, QUESTS };
    /**
     * Order matches Hero.growthBase indexes 0 to 3 and Hero.sumEquipStat's argument, and the
     * STATUS page's first four lines.
     */
    private static final String[] statNames = { "力量", "体质", "身法", "内力" };
    // skills 0 to 3 are the HUD's four, 4 to 7 the passive hp, mp, attack and dodge
    private static final String[] skillNames = { "技能一", "技能二", "技能三", "技能四", "强身", "聚气", "刚猛", "轻身" };
    /**
     * Indexed by GameConfig.slots position, so GameConfig.slots must not be longer than this
     * array.
     */
    private static final String[] slotNames = { "武器", "防具", "鞋子" };
    /**
     * raiseSkill refuses once a skill's level reaches this.
     */
    public static final int maxSkillLevel = 10;
    // the two goods lists: potions and the mystery chest for money, materials and rare items for spirit
    private static final int[][] goods = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19 },
            { 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 23, 24, 25, 26 } };

    // set by the system-menu tutorial; scripts wait until the menu opens
    public static boolean menuOpen;
    /**
     * Used to return to the map scene through setState with stepContext.
     */
    private CreditsGame game;
    // the shop's goods list
    public int shopList;
    public int page;
    /**
     * Index into the current page's lines; the up and down wrap keeps it below selectable's count.
     */
    public int cursor;
    // the page the right soft key goes back to; -1 for the map
    private int back;
    // the last answer (bought, refused, used...)
    public String message;

    public DisplaySettings(CreditsGame game)
    {
        this.game = game;
    }

    // opens the menu on a page; the right soft key then goes straight back to the map
    public final int openPage(int page)
    {
        // Resets cursor, back and message; select on MAIN sets back after calling this, so that
        // order must stay.
        this.page = page;
        this.cursor = 0;
        this.back = -1;
        this.message = null;
        return page;
    }

    public static int skillCost(int skill)
    {
        // Cost grows by 100 a level: level 0 costs 100, level 3 costs 400.
        return (GameConfig.skillLevels[skill] + 1) * 100;
    }

    // uses one item of the inventory; returns what happened, or null when it has no use here
    public static String useItem(Item item)
    {
        Hero hero = GameConfig.heroStats;
        if (item.subtype == 0 || item.subtype == 1)
        {
            // Potions (subtype 0 or 1) restore hp and mp, capped at getStat(7) and getStat(8): hp
            // 80, item hp 50, cap 100 gives 100.
            hero.hp = Math.min(hero.hp + item.hp, hero.getStat(7));
            hero.mp = Math.min(hero.mp + item.mp, hero.getStat(8));
        }
        else if (item.subtype == 4)
        {
            // Subtype 4 adds the item's four values to the hero's base stats.
            Hero.growthBase[0] += item.strength;
            Hero.growthBase[1] += item.physique;
            Hero.growthBase[2] += item.agility;
            Hero.growthBase[3] += item.innerForce;
        }
        else if (item.templateIndex == 25)
        {
            hero.levelUp();
        }
        else if (item.templateIndex == 19 && GameConfig.pool.contains(new Item(26).name))
        {
            // the mystery chest opens with a chest key and gives a battle drop
            GameConfig.pool.remove(new Item(26));
            // The chest is removed too, and the drop goes through Enemy.take, so money goes to
            // Hero.money and anything else to the bag; this branch returns early and skips the
            // quick-slot check below.
            GameConfig.pool.remove(item);
            Item found = Item.randomDrop();
            Enemy.take(found);
            return new StringBuffer().append("得到").append(found.name).toString();
        }
        else
        {
            // Nothing is removed for an item with no use here; select turns the null into its own
            // message.
            return null;
        }
        // The item is removed only after its effect is applied.
        GameConfig.pool.remove(item);
        // While another item of the same name remains, the quick slot keeps it; only the last one
        // clears the slot.
        if (!GameConfig.pool.contains(item.name))
        {
            if (GameConfig.quickItem1 == item.templateIndex)
            {
                GameConfig.quickItem1 = -1;
            }
            if (GameConfig.quickItem2 == item.templateIndex)
            {
                GameConfig.quickItem2 = -1;
            }
        }
        return new StringBuffer().append("使用了").append(item.name).toString();
    }

    // called by the map scene every frame: a potion on a quick slot is taken when hp or mp falls
    // under half
    public static void autoUse()
    {
        // Both quick slots are checked in order; -1 marks an empty slot.
        int[] quick = { GameConfig.quickItem1, GameConfig.quickItem2 };
        Hero hero = GameConfig.heroStats;
        for (int i = 0; i < quick.length; i++)
        {
            if (quick[i] != -1)
            {
                Item item = new Item(quick[i]);
                // && binds before ||: fires if the item restores hp and hp is under half of
                // getStat(7), or restores mp and mp is under half of getStat(8); with a cap of 100
                // it fires at 49, not 50, and a cap of 101 also halves to 50.
                if (GameConfig.pool.contains(item.name)
                        && (item.hp > 0 && hero.hp < hero.getStat(7) / 2 || item.mp > 0 && hero.mp < hero.getStat(8) / 2))
                {
                    // The result message is dropped, and both slots can fire in the same call.
                    useItem(item);
                }
            }
        }
    }

    private String buy(Item item)
    {
        // List 0 charges Hero.money with goldPrice, any other list the hero's energy with
        // spiritPrice; nothing is taken when short.
        if (this.shopList == 0)
        {
            if (Hero.money < item.goldPrice)
            {
                return "金钱不足";
            }
            Hero.money -= item.goldPrice;
        }
        else
        {
            if (GameConfig.heroStats.energy < item.spiritPrice)
            {
                return "心法不足";
            }
            GameConfig.heroStats.energy -= item.spiritPrice;
        }
        // The item is added only after the price is paid.
        GameConfig.pool.add(item);
        return new StringBuffer().append("买到").append(item.name).toString();
    }

    private String upgrade(int slot)
    {
        Item item = GameConfig.slots[slot];
        // 0 lets the upgrade go ahead, taking the material and money and replacing the slot's
        // item; 1 reports too little money, 2 the missing material, any other value that no
        // further upgrade exists.
        switch (Item.checkUpgrade(item))
        {
            case 0:
                GameConfig.pool.remove(new Item(Item.findUpgradeMaterial(item)));
                Hero.money -= Item.findUpgradeCost(item);
                GameConfig.slots[slot] = Item.findUpgradedItem(item);
                return new StringBuffer().append("强化成功：").append(GameConfig.slots[slot].name).toString();
            case 1:
                return "金钱不足";
            case 2:
                return new StringBuffer().append("缺少").append(Item.findUpgradeMaterial(item)).toString();
            default:
                return "无法再强化";
        }
    }

    private String raiseSkill(int skill)
    {
        // The level check comes before the cost, so a maxed skill reports its max level even when
        // energy is short.
        if (GameConfig.skillLevels[skill] >= maxSkillLevel)
        {
            return "已到最高级";
        }
        if (GameConfig.heroStats.energy < skillCost(skill))
        {
            return "心法不足";
        }
        // The cost is read before the level rises: going from 2 to 3 costs 300.
        GameConfig.heroStats.energy -= skillCost(skill);
        GameConfig.skillLevels[skill]++;
        return new StringBuffer().append(skillNames[skill]).append("升到").append(GameConfig.skillLevels[skill]).append("级").toString();
    }

    // the lines of the page; the first selectable() of them can be chosen
    private Vector lines()
    {
        // Rebuilt on every call; render and update each call it, so the list follows the current
        // bag and stats.
        Vector v = new Vector();
        Hero hero = GameConfig.heroStats;
        switch (this.page)
        {
            case ITEMS:
                for (int i = 0; i < GameConfig.pool.itemStacks.size(); i++)
                {
                    ActionSlot slot = (ActionSlot)GameConfig.pool.itemStacks.elementAt(i);
                    StringBuffer line = new StringBuffer().append(slot.item.name).append(" x").append(slot.count);
                    // Markers show which quick key, 1 or 3, the stack is on; one stack can carry
                    // both.
                    if (GameConfig.quickItem1 == slot.item.templateIndex)
                    {
                        line.append(" [1]");
                    }
                    if (GameConfig.quickItem2 == slot.item.templateIndex)
                    {
                        line.append(" [3]");
                    }
                    v.addElement(line.toString());
                }
                break;
            case STATUS:
                // The first four lines are the stats a point can go into, each shown as base plus
                // equipment; selectable limits STATUS to these.
                for (int i = 0; i < 4; i++)
                {
                    v.addElement(new StringBuffer().append(statNames[i]).append(" ").append(Hero.growthBase[i]).append("+").append(Hero.sumEquipStat(i)).toString());
                }
                v.addElement(new StringBuffer().append("点数 ").append(Hero.statPoints).append("  等级 ").append(hero.getStat(0)).toString());
                v.addElement(new StringBuffer().append("生命 ").append(hero.getStat(1)).append("/").append(hero.getStat(7)).toString());
                v.addElement(new StringBuffer().append("真气 ").append(hero.getStat(2)).append("/").append(hero.getStat(8)).toString());
                v.addElement(new StringBuffer().append("攻击 ").append(hero.getStat(3)).append(" 防御 ").append(hero.getStat(4)).append(" 闪避 ").append(hero.getStat(5)).toString());
                for (int i = 0; i < GameConfig.slots.length; i++)
                {
                    v.addElement(new StringBuffer().append(slotNames[i]).append(" ").append(GameConfig.slots[i] == null ? "无" : GameConfig.slots[i].name).toString());
                }
                break;
            case SKILLS:
                for (int i = 0; i < skillNames.length; i++)
                {
                    v.addElement(new StringBuffer().append(skillNames[i]).append(" ").append(GameConfig.skillLevels[i]).append("级 ").append(skillCost(i)).append("心法").toString());
                }
                break;
            case QUESTS:
                for (int i = 0; i < GameConfig.missions.length; i++)
                {
                    // Only missions with status 1 (in progress) or 2 (done) are listed.
                    if (GameConfig.missions[i].status == 1 || GameConfig.missions[i].status == 2)
                    {
                        v.addElement(new StringBuffer().append(GameConfig.missions[i].label).append(GameConfig.missions[i].status == 1 ? " 进行中" : " 完成").toString());
                    }
                }
                break;
            case SHOP:
                // shopList selects a row of goods, so it must be 0 or 1; 0 shows gold prices, 1
                // spirit prices.
                for (int i = 0; i < goods[this.shopList].length; i++)
                {
                    Item item = new Item(goods[this.shopList][i]);
                    v.addElement(new StringBuffer().append(item.name).append(" ").append(this.shopList == 0 ? item.goldPrice : item.spiritPrice).append(this.shopList == 0 ? "两" : "心法").toString());
                }
                break;
            case SMITH:
                for (int i = 0; i < GameConfig.slots.length; i++)
                {
                    v.addElement(new StringBuffer().append(slotNames[i]).append(" ").append(GameConfig.slots[i] == null ? "无" : GameConfig.slots[i].name).toString());
                }
                break;
            default:
                for (int i = 0; i < mainNames.length; i++)
                {
                    v.addElement(mainNames[i]);
                }
        }
        return v;
    }

    private int selectable(int count)
    {
        // STATUS allows only its four stat lines and QUESTS none, so on QUESTS the cursor stays at
        // 0 and select never runs.
        return this.page == STATUS ? 4 : this.page == QUESTS ? 0 : count;
    }

    // the line under the list: the chosen entry's description, or the last answer
    private String detail()
    {
        if (this.message != null)
        {
            // The last answer takes precedence until a cursor move or a page change clears it.
            return this.message;
        }
        // Guarded because the bag can be empty.
        if (this.page == ITEMS && this.cursor < GameConfig.pool.itemStacks.size())
        {
            return ((ActionSlot)GameConfig.pool.itemStacks.elementAt(this.cursor)).item.description;
        }
        if (this.page == SHOP)
        {
            return new Item(goods[this.shopList][this.cursor]).description;
        }
        // An empty slot shows an empty detail line.
        if (this.page == SMITH && GameConfig.slots[this.cursor] != null)
        {
            return Item.findUpgradeRecipe(GameConfig.slots[this.cursor]);
        }
        return "";
    }

    private String title()
    {
        switch (this.page)
        {
            case ITEMS:
                return "物品  1/3键:快捷";
            case STATUS:
                return "状态";
            case SKILLS:
                return new StringBuffer().append("技能  心法 ").append(GameConfig.heroStats.energy).toString();
            case QUESTS:
                return "任务";
            case SHOP:
                return new StringBuffer().append("商店  ").append(this.shopList == 0 ? "金钱 " : "心法 ").append(this.shopList == 0 ? Hero.money : GameConfig.heroStats.energy).toString();
            case SMITH:
                return new StringBuffer().append("铁匠  金钱 ").append(Hero.money).toString();
            default:
                return "系统菜单";
        }
    }

    public final void render(Graphics g)
    {
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        int lh = GameConfig.lineHeight;
        GraphicsUtil.drawBox(g, 0, 0, w, h);
        GraphicsUtil.drawText(g, this.title(), w >> 1, 2, Graphics.TOP | Graphics.HCENTER);
        Vector v = this.lines();
        // Rows that fit after four line heights are kept free: h 208 and lh 16 give (208 - 64) /
        // 16 = 9.
        int rows = (h - 4 * lh) / lh;
        // The list scrolls so the cursor sits on the last visible row: with 9 rows and cursor 11,
        // first is 3 and rows 3 to 11 show.
        int first = this.cursor >= rows ? this.cursor - rows + 1 : 0;
        for (int i = first; i < v.size() && i < first + rows; i++)
        {
            // Rows start one line height plus 6 pixels down, below the title.
            int y = lh + 6 + (i - first) * lh;
            // Only selectable lines get the highlight, so STATUS's info lines and the quest list
            // never do.
            if (i == this.cursor && i < this.selectable(v.size()))
            {
                g.setColor(0x4060a0);
                g.fillRect(4, y, w - 8, lh);
            }
            g.setColor(0xffffff);
            GraphicsUtil.drawText(g, (String)v.elementAt(i), 8, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xffff80);
        // The detail line is drawn two line heights above the bottom, under the list.
        GraphicsUtil.drawText(g, this.detail(), 4, h - 2 * lh - 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        GraphicsUtil.drawText(g, "确定", 2, h - 1, Graphics.BOTTOM | Graphics.LEFT);
        GraphicsUtil.drawText(g, "返回", w - 2, h - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void update()
    {
        // While inactive, keys are neither handled nor reset.
        if (!GameConfig.isActive())
        {
            return;
        }
        // Taken from a fresh list, so a bag that shrank in the last frame is already counted.
        int count = this.selectable(this.lines().size());
        if (GameConfig.isRightSoftKey())
        {
            // back is -1 when the page was opened through openPage, as enter does for MAIN, so the
            // key returns to the map; otherwise it goes back to MAIN with the cursor on the entry
            // that opened the page.
            if (this.back == -1)
            {
                this.game.setState(this.game.stepContext, false, false, true);
            }
            else
            {
                this.page = MAIN;
                this.cursor = this.back;
                this.back = -1;
                this.message = null;
            }
        }
        else if (GameConfig.isUpKey() && count > 0)
        {
            // Adding count - 1 wraps upward without a negative remainder: cursor 0 of 4 goes to 3.
            this.cursor = (this.cursor + count - 1) % count;
            this.message = null;
        }
        else if (GameConfig.isDownKey() && count > 0)
        {
            this.cursor = (this.cursor + 1) % count;
            this.message = null;
        }
        else if (this.page == ITEMS && this.cursor < count && (GameConfig.keyDigit() == 1 || GameConfig.keyDigit() == 3))
        {
            // cursor < count guards an empty bag; the quick slot stores the template index, so it
            // follows the item kind, not this stack.
            Item item = ((ActionSlot)GameConfig.pool.itemStacks.elementAt(this.cursor)).item;
            if (GameConfig.keyDigit() == 1)
            {
                GameConfig.quickItem1 = item.templateIndex;
            }
            else
            {
                GameConfig.quickItem2 = item.templateIndex;
            }
        }
        else if ((GameConfig.isFireKey() || GameConfig.isLeftSoftKey()) && this.cursor < count)
        {
            // Fire and the left soft key both act on the line under the cursor.
            this.select();
        }
        // Reset after every active frame, whichever branch ran.
        GameConfig.resetState();
    }

    private void select()
    {
        switch (this.page)
        {
            case MAIN:
                // from is saved because openPage clears cursor and back.
                int from = this.cursor;
                this.openPage(mainPages[from]);
                this.back = from;
                break;
            case ITEMS:
                // useItem may remove the last of the stack, which shortens the bag list.
                this.message = useItem(((ActionSlot)GameConfig.pool.itemStacks.elementAt(this.cursor)).item);
                if (this.message == null)
                {
                    this.message = "无法使用";
                }
                // If the used stack vanished from under the cursor, the cursor moves up: 3 stacks,
                // cursor 2, stack 2 gone gives cursor 1.
                if (this.cursor >= GameConfig.pool.itemStacks.size() && this.cursor > 0)
                {
                    this.cursor--;
                }
                break;
            case STATUS:
                // The cursor, 0 to 3 here, indexes growthBase directly.
                if (Hero.statPoints > 0)
                {
                    Hero.statPoints--;
                    Hero.growthBase[this.cursor]++;
                    this.message = null;
                }
                else
                {
                    this.message = "没有点数";
                }
                break;
            case SKILLS:
                this.message = this.raiseSkill(this.cursor);
                break;
            case SHOP:
                this.message = this.buy(new Item(goods[this.shopList][this.cursor]));
                break;
            case SMITH:
                // An empty slot gives a null message, so detail shows nothing.
                this.message = GameConfig.slots[this.cursor] == null ? null : this.upgrade(this.cursor);
                break;
        }
    }

    public final void enter()
    {
        // Opening on MAIN leaves back at -1, so the right soft key there returns to the map.
        this.openPage(MAIN);
    }

    public final void exit()
    {
    }
}
