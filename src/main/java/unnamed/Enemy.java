/*
 * A fighting enemy on the map, and the battle rules of the map scene: the hero's attacks and
 * skills, hits, damage numbers, combo, rewards, drops and the hero's death.
 * Sprite actions: 0-7 stand and walk per direction (as Mover plays them), 8-11 attack per
 * direction; a frame's type 0 regions are the body, type 1 the blow.
 */
package unnamed;

import java.util.Vector;

public final class Enemy extends Mover
{
    // a boss: its HP bar shows
    public boolean boss;
    public int rank;
    public int iconFrame;
    private int type;
    private int cooldown;

    public Enemy(Mover leader, PathFinder pathFinder, Map map)
    {
        super(-3, leader, pathFinder, map);
    }

    public final void spawn(int type, int x, int y, int direction, String sprite)
    {
        this.type = type;
        this.stats = new Hero();
        this.stats.setup(type, GameConfig.heroStats.level);
        this.typeName = this.stats.name;
        // the minimap draws speed 3 as an enemy
        this.speed = 3;
        this.animation = new AnimationPlayer("/" + sprite);
        this.loadSize();
        this.setPosition(x, y);
        this.setDirection(direction);
        this.rank = type;
        // the table's rows from E4 on are bosses
        this.boss = type >= 5;
        this.iconFrame = 1 + (type + 3) % 4;
        this.target = this.leader;
        this.setBehavior(this.stats.moveSpeed == 0 ? 0 : 1);
        this.cooldown = this.stats.delay;
    }

    private void step(StepContext context)
    {
        Mover hero = this.leader;
        // Map's sort reuses target as a link: chase the hero again
        this.target = hero;
        if (this.cooldown > 0)
        {
            this.cooldown--;
        }
        if (this.moving == 8)
        {
            this.animation.play(this.animation.action, 1);
            if (this.animation.isHitFrame())
            {
                Projectile shot = new Projectile(hero, this.game, this.level);
                int kind = (this.type - 1) % 5;
                shot.setup(this.x, this.y - (this.height >> 1), kind, this.direction, 1, "dan1");
                if (kind != 2)
                {
                    shot.setFrame(4 + kind, 0);
                }
                shot.stats = this.stats;
                this.level.addShot(shot);
            }
            if (this.animation.isFinished())
            {
                this.moving = 0;
                this.cooldown = this.stats.delay > 0 ? this.stats.delay : 20;
            }
            return;
        }
        int dx = hero.x - this.x;
        int dy = hero.y - this.y;
        // in range it faces the hero and waits for its next attack
        if (this.isAligned() && !hero.controlled && dx * dx + dy * dy < this.stats.range * this.stats.range)
        {
            this.direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy > 0 ? 0 : 1);
            if (this.cooldown == 0)
            {
                this.moving = 8;
                this.animation.setAction(8 + this.direction);
            }
            else
            {
                this.moving = 0;
                this.updateAnimation();
            }
            return;
        }
        this.move(this.level);
    }

    // hero or enemy: the attacker's attack against the target's defence; an enemy's stats are
    // the table's (its getStat would rebuild them from the hero's growth) and its speed is the
    // damage it takes in percent
    static int damage(Hero attacker, Hero target)
    {
        int attack = attacker == GameConfig.heroStats ? attacker.getStat(3) : attacker.attack;
        int defence = target == GameConfig.heroStats ? target.getStat(4) : target.defense;
        int result = attack * attack / (attack + defence);
        if (target != GameConfig.heroStats)
        {
            result = result * target.speed / 100;
        }
        return result < 1 ? 1 : result;
    }

    static void hit(StepContext context, Hero attacker, Mover target)
    {
        Map map = context.map;
        Hero stats = target.stats;
        boolean onHero = stats == GameConfig.heroStats;
        if (onHero && RandomUtil.nextInt(100) < stats.getStat(5))
        {
            return;
        }
        int amount = damage(attacker, stats);
        stats.hp -= amount;
        NumberEffect number = new NumberEffect(null, null, null);
        number.init(1, amount, target.x, target.y, onHero ? 1 : 0, null);
        map.addHitEffect(number);
        NumberEffect blow = new NumberEffect(null, null, null);
        blow.init(onHero ? 20 : 2, 0, target.x, target.y - (target.height >> 1), 0, "hit");
        blow.setFrame(onHero ? 1 : 0, 0);
        map.addHitEffect(blow);
        if (!onHero)
        {
            map.hintValue++;
            map.hintTimer = 30;
            map.hintFrame = 0;
            if (map.hintValue == 50 || map.hintValue == 100)
            {
                GameConfig.heroStats.energy += map.hintValue / 5;
                DialogManager.addPopup(new StringBuffer().append(map.hintValue).append("连击 心法+").append(map.hintValue / 5).toString(), false);
            }
        }
    }

    // a dead enemy: exp (and the level-up popup), money, spirit, its kill count and a drop
    static void kill(StepContext context, Enemy enemy)
    {
        Hero hero = GameConfig.heroStats;
        hero.addExp(enemy.stats.exp);
        if (hero.levelUp)
        {
            DialogManager.addPopup(new StringBuffer().append("升级! 等级").append(hero.level).toString(), false);
        }
        Hero.money += enemy.stats.reward;
        hero.energy += enemy.stats.energy;
        Option entry = DialogManager.findEntry(enemy.stats.name);
        if (entry != null)
        {
            entry.count++;
        }
        Missile drop = new Missile(enemy, null, null);
        drop.launch(Item.randomDrop(), enemy.x, enemy.y);
        context.map.addItemDrop(drop);
        context.map.removeSprite(enemy);
        if (context.map.enemyInfo == enemy)
        {
            context.map.inCombat = false;
            context.map.enemyInfo = null;
        }
    }

    // each frame of the map scene: enemies, projectiles, drops and damage numbers
    public static void updateBattle(StepContext context)
    {
        Map map = context.map;
        Mover hero = context.getHero();
        Vector enemies = context.enemies;
        for (int i = enemies.size() - 1; i >= 0; i--)
        {
            Enemy enemy = (Enemy)enemies.elementAt(i);
            if (enemy.stats.hp <= 0)
            {
                kill(context, enemy);
            }
            else
            {
                enemy.step(context);
            }
        }

        // the hero's blow lands on the hit frames of his attack
        if (hero.moving == 8)
        {
            if (hero.animation.action >= 8)
            {
                hero.animation.play(hero.animation.action, 1);
                if (hero.animation.isHitFrame())
                {
                    for (int i = 0; i < enemies.size(); i++)
                    {
                        Enemy enemy = (Enemy)enemies.elementAt(i);
                        if (enemy.collidesWith(hero, 0, 1))
                        {
                            hit(context, GameConfig.heroStats, enemy);
                        }
                    }
                }
            }
            if (hero.animation.action < 8 || hero.animation.isFinished())
            {
                hero.moving = 0;
            }
        }

        Vector shots = context.shots;
        for (int i = shots.size() - 1; i >= 0; i--)
        {
            Projectile shot = (Projectile)shots.elementAt(i);
            shot.move(map);
            if (shot.visible && shot.mode == 0)
            {
                for (int j = 0; j < enemies.size(); j++)
                {
                    Enemy enemy = (Enemy)enemies.elementAt(j);
                    if ((shot.kind < 2 || shot.animation.isHitFrame()) && enemy.collidesWith(shot, 0, 1))
                    {
                        hit(context, GameConfig.heroStats, enemy);
                        shot.visible = shot.kind >= 2;
                    }
                }
            }
            else if (shot.visible && !hero.controlled && hero.collidesWith(shot, 0, 1))
            {
                hit(context, shot.stats, hero);
                shot.visible = shot.kind == 2 || shot.kind == 3;
            }
            if (!shot.visible)
            {
                shots.removeElementAt(i);
                map.spriteList.remove(shot);
            }
        }

        // a drop flies out, lies a moment and goes into the inventory
        Vector drops = context.itemDrops;
        for (int i = drops.size() - 1; i >= 0; i--)
        {
            Missile drop = (Missile)drops.elementAt(i);
            drop.lifetime--;
            if (drop.lifetime >= 0)
            {
                drop.startXFixed += drop.dx;
                drop.startYFixed += drop.dy;
                drop.iconOffset += (drop.lifetime << 1) + drop.gravity * 4;
            }
            else if (drop.lifetime < -10)
            {
                take(drop.item);
                DialogManager.addPopup(new StringBuffer().append("得到").append(drop.item.name).toString(), false);
                drops.removeElementAt(i);
            }
        }

        Vector effects = context.hitEffects;
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            NumberEffect effect = (NumberEffect)effects.elementAt(i);
            effect.move(map);
            effect.advanceLift();
            if (effect.finished)
            {
                effects.removeElementAt(i);
                map.spriteList.remove(effect);
            }
        }

        if (GameConfig.heroStats.hp <= 0)
        {
            CreditsGame game = context.state;
            game.titleState.page = 13;
            game.setState(game.titleState, true, true, true);
        }
    }

    // a drop reaches the hero: money goes to the purse, anything else into the bag
    static void take(Item item)
    {
        if (item.goldAmount > 0)
        {
            Hero.money += item.goldAmount;
        }
        else
        {
            GameConfig.pool.add(item);
        }
    }

    // the hero's attack: key 5 is fire (or the fire key), 1, 3 and 7 the attack skills, 9 the phoenix form
    public static void heroAction(StepContext context, int key)
    {
        Mover hero = context.currentMover();
        if (key == 9)
        {
            if (hero.controlled)
            {
                hero.setControlled(false);
            }
            else if (GameConfig.skillLevels[3] > 0 && GameConfig.cooldowns[3] < 0)
            {
                GameConfig.cooldowns[3] = GameConfig.cooldownLengths[3];
                hero.setControlled(true);
            }
            return;
        }
        if (hero.moving == 8 || hero.controlled)
        {
            return;
        }
        int skill = key == 1 ? 0 : key == 3 ? 1 : key == 7 ? 2 : -1;
        if (skill >= 0)
        {
            if (GameConfig.skillLevels[skill] == 0 || GameConfig.cooldowns[skill] >= 0)
            {
                return;
            }
            GameConfig.cooldowns[skill] = GameConfig.cooldownLengths[skill];
            castSkill(context, hero, skill, GameConfig.skillLevels[skill]);
        }
        else if (key != 5)
        {
            return;
        }
        hero.moving = 8;
        if (hero.animation.sheet.actions.length > 8 + hero.direction)
        {
            hero.animation.setAction(8 + hero.direction);
        }
    }

    // skill 0 a fan of shots ahead (one more a level), 1 a ring, 2 a rising blade and blasts
    // around the screen
    private static void castSkill(StepContext context, Mover hero, int skill, int level)
    {
        int count = skill == 0 ? (level < 9 ? level + 1 : 9) : skill == 1 ? 12 : level + 2;
        for (int i = 0; i < count; i++)
        {
            Projectile shot = new Projectile(hero, context.pathFinder, context.map);
            if (skill == 0)
            {
                shot.setup(hero.x, hero.y - 16, 0, hero.direction * 100 + count * 10 + i, 0, "dan1");
            }
            else if (skill == 1)
            {
                shot.setup(hero.x, hero.y - 16, 1, i * 30, 0, "dan1");
            }
            else
            {
                shot.setup(hero.x, hero.y, i == 0 ? 2 : 3, 0, 0, "dan1");
            }
            shot.setFrame(shot.kind, 0);
            shot.stats = GameConfig.heroStats;
            context.map.addShot(shot);
        }
    }
}
