/*
 * Tests combat rules on the running game that Harness starts. setUp resets the shared
 * StepContext's map to an empty 30 by 30 grid out of combat and empties the enemy, shot, drop and
 * hit lists. It then puts a fresh hero Mover and level-1 Hero stats into GameConfig, so every test
 * starts from the same static state. The tests check stat and damage formulas, level-ups from
 * experience, projectile paths, skill use, the boss hp bar and game over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BattleTest
{
    private StepContext context;
    private Mover hero;

    @Before
    public void setUp() throws Exception
    {
        Harness.start();
        this.context = CreditsGame.instance.stepContext;
        Map map = this.context.map;
        // The grid is zero-filled and its size matches mapWidth and mapHeight.
        map.collisionGrid = new byte[30][30];
        map.mapWidth = 30;
        map.mapHeight = 30;
        map.inCombat = false;
        map.enemyInfo = null;
        map.hintValue = 0;
        this.context.enemies.removeAllElements();
        this.context.shots.removeAllElements();
        this.context.itemDrops.removeAllElements();
        this.context.hitEffects.removeAllElements();
        map.spriteList.clear();
        this.hero = new Mover(-5, null, this.context.pathFinder, map);
        this.hero.animation = new AnimationPlayer("/E_01");
        // The hero faces direction 3 at 200, 200, so an enemy placed at 240, 200 is 40 px along x.
        this.hero.setPosition(200, 200);
        this.hero.direction = 3;
        GameConfig.player = this.hero;
        // growthBase is static and statsAndDamageRules changes it, so it is rebuilt here before
        // setup computes the hero's stats.
        Hero.growthBase = new int[] { 10, 10, 10, 10 };
        GameConfig.slots = new Item[3];
        GameConfig.skillLevels = new int[8];
        GameConfig.heroStats = new Hero();
        GameConfig.heroStats.setup(0, 1);
        GameConfig.npcs = new Option[] { new Option(0, "青衣人") };
    }

    /**
     * spawnEnemy appends to context.enemies, so the last element is the enemy just made;
     * setBehavior(0) is applied before it is returned.
     */
    private Enemy spawn(int type, int tileX, int tileY)
    {
        DialogManager.spawnEnemy(this.context, type, tileX, tileY);
        Enemy enemy = (Enemy)this.context.enemies.lastElement();
        enemy.setBehavior(0);
        return enemy;
    }

    @Test
    public void statsAndDamageRules()
    {
        Hero enemy = new Hero();
        enemy.setup(1, 5);
        assertEquals("青衣人", enemy.name);
        assertEquals(23, enemy.exp);
        assertEquals(1500, enemy.maxHp);
        assertEquals(207, enemy.attack);
        assertEquals(56, enemy.defense);
        assertEquals(100, enemy.speed);
        assertEquals(80, enemy.range);
        assertEquals(24, enemy.delay);
        assertTrue(enemy.reward >= 9 && enemy.reward <= 14);
        assertTrue(enemy.energy >= 3 && enemy.energy <= 6);
        Hero hero = GameConfig.heroStats;
        assertEquals(240, hero.getStat(3));
        assertEquals(100, hero.getStat(4));
        assertEquals(6, hero.getStat(5));
        // attack squared over attack plus defence, times the damage an enemy takes
        assertEquals(240 * 240 / (240 + 56), Enemy.damage(hero, enemy));
        // In integer division, 42849 / 307 gives 139.
        assertEquals(207 * 207 / (207 + 100), Enemy.damage(enemy, hero));
        Hero guard = new Hero();
        guard.setup(3, 5);
        assertEquals(80, guard.speed);
        // The quotient is taken first and then scaled to 80 percent by the guard's speed of 80.
        assertEquals(240 * 240 / (240 + guard.defense) * 80 / 100, Enemy.damage(hero, guard));
        // dodge is capped at 90
        Hero.growthBase[2] = 2000;
        assertEquals(90, hero.getStat(5));
    }

    @Test
    public void addExpLevelsUpAndKeepsTheRest()
    {
        Hero hero = GameConfig.heroStats;
        // Level 1 needs 102 experience.
        assertEquals(102, hero.getStat(9));
        hero.addExp(50);
        assertFalse(hero.levelUp);
        assertEquals(50, hero.exp);
        // 250: level 2 at 102 (148 left), level 3 at 108 (40 left)
        hero.addExp(200);
        assertTrue(hero.levelUp);
        assertEquals(3, hero.level);
        assertEquals(40, hero.exp);
        // The next threshold after 102 and 108 is 118, and the surplus of 40 carries over.
        assertEquals(118, hero.expToNext);
        assertEquals(300, hero.energy);
        // Two levels raise growthBase[0] from 10 to 12, and hp is refilled to the new maximum.
        assertEquals(12, Hero.growthBase[0]);
        assertEquals(hero.getStat(7), hero.hp);
    }

    @Test
    public void projectileSetupBranches()
    {
        Map map = this.context.map;
        int[][] heroCases = {
            // kind, param2, then the sign of the x and y step
            { 0, 331, 1, -1 }, { 0, 332, 1, 1 }, { 0, 110, 0, -1 }, { 1, 180, 0, 1 }, { 2, 0, 0, -1 } };
        for (int i = 0; i < heroCases.length; i++)
        {
            Projectile shot = new Projectile(this.hero, null, map);
            shot.setup(100, 100, heroCases[i][0], heroCases[i][1], 0, "dan1");
            shot.move(map);
            assertEquals("case " + i, heroCases[i][2], Integer.signum(shot.x - 100));
            assertEquals("case " + i, heroCases[i][3], Integer.signum(shot.y - 100));
        }
        Projectile blast = new Projectile(this.hero, null, map);
        blast.setup(100, 100, 3, 0, 0, "dan1");
        blast.setFrame(3, 0);
        // The blast starts within half a screen of the point it was set up at.
        assertTrue(Math.abs(blast.x - 100) <= GameConfig.screenWidth / 2 && Math.abs(blast.y - 100) <= GameConfig.screenHeight / 2);
        int moves = 0;
        // The loop is capped at 20 moves, so a blast that never ends fails the assert instead of
        // hanging.
        while (blast.visible && moves < 20)
        {
            blast.move(map);
            moves++;
        }
        assertFalse("a blast ends with its animation", blast.visible);

        // an enemy's kind 0 aims at its leader, kind 1 flies in its direction until its range
        this.hero.setPosition(300, 100);
        Projectile aimed = new Projectile(this.hero, null, map);
        aimed.setup(100, 100, 0, 3, 1, "dan1");
        assertEquals(90, aimed.heading);
        // The aimed shot heads toward the hero at 300, 100 and already starts 40 px along that
        // line.
        assertEquals(140, aimed.x);
        Projectile straight = new Projectile(this.hero, null, map);
        straight.setup(100, 100, 1, 0, 1, "dan1");
        assertEquals(180, straight.heading);
        assertEquals(140, straight.y);
        moves = 0;
        while (straight.visible)
        {
            straight.move(map);
            moves++;
        }
        // The straight shot leaves after 13 moves, when it reaches its range.
        assertEquals(13, moves);
    }

    @Test
    public void skillsNeedLearningAndFiftyHitsGiveSpirit()
    {
        Map map = this.context.map;
        Enemy enemy = this.spawn(1, 14, 11);
        enemy.setPosition(240, 200);
        GameConfig.cooldowns[0] = -1;
        // The first action comes before skill 0 has a level, so no shot is made.
        Enemy.heroAction(this.context, 1);
        assertEquals("not learned", 0, this.context.shots.size());
        GameConfig.skillLevels[0] = 1;
        Enemy.heroAction(this.context, 1);
        // With 49 counted hits, the shot hitting the enemy 40 px away within four battle frames
        // makes the 50th and adds 10 energy.
        map.hintValue = 49;
        int energy = GameConfig.heroStats.energy;
        for (int i = 0; i < 4; i++)
        {
            Enemy.updateBattle(this.context);
        }
        assertEquals("50 hits give spirit", energy + 10, GameConfig.heroStats.energy);
    }

    @Test
    public void aBossKeepsTheHpBarUntilItDies()
    {
        Map map = this.context.map;
        // Type 5 enters combat and takes the hp bar; an ordinary enemy dying next must not take it
        // away.
        Enemy boss = this.spawn(5, 3, 3);
        assertTrue(map.inCombat);
        assertSame(boss, map.enemyInfo);
        Enemy enemy = this.spawn(1, 2, 2);
        enemy.stats.hp = 0;
        Enemy.updateBattle(this.context);
        assertSame(boss, map.enemyInfo);
        boss.stats.hp = 0;
        Enemy.updateBattle(this.context);
        assertFalse(map.inCombat);
        assertNull(map.enemyInfo);
    }

    @Test
    public void heroDeathEndsInGameOver()
    {
        // Zero hp on one battle update switches the game to the title scene on page 13, its
        // game-over page.
        GameConfig.heroStats.hp = 0;
        Enemy.updateBattle(this.context);
        assertSame(CreditsGame.instance.titleState, CreditsGame.instance.currentState);
        assertEquals(13, CreditsGame.instance.titleState.page);
    }
}
