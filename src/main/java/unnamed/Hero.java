/*
 * Models one combat unit, either the hero (unitId 0) or an enemy built from a row of unitTable.
 * Hero numbers come from the static growthBase values plus equipment in GameConfig.slots and skill
 * bonuses from SkillTable. Enemy numbers come from level-based formulas scaled by the row's
 * percentages. setup fills every stat and refills hp and mp; addExp and levelUp raise the growth
 * values and call setup again. getStat recomputes a hero's derived stats on each call and writes
 * them back into the fields. money, statPoints and growthBase are static and shared by all
 * instances.
 */
package unnamed;

public final class Hero
{
    public static int money = 1000;
    /**
     * 0 for the hero and -1 for an enemy; getStat checks for -1 to skip equipment and skill
     * bonuses.
     */
    private int heroId;
    /**
     * Row of unitTable for an enemy, one less than the unitId passed to setup.
     */
    private int enemyIndex;
    public int level;
    public int hp;
    public int mp;
    public int exp;
    public int maxHp;
    private int baseMp;
    public int expToNext;
    public int attack;
    public int defense;
    public int speed;
    /**
     * Raised by 6 for each level gained.
     */
    public static int statPoints = 10;
    /**
     * Growth values for strength, physique, agility and inner force, in the index order
     * sumEquipStat uses; each level adds 1 to all four.
     */
    public static int[] growthBase = new int[] { 10, 10, 10, 10 };
    /**
     * For the hero it rises by 50 per level; an enemy's setup overwrites it with a small
     * level-based value.
     */
    public int energy = 200;
    /**
     * Set only for enemies: 2 + level + 2 per 5 levels + 5 per 10 levels, plus
     * RandomUtil.nextInt(6).
     */
    public int reward;
    public boolean levelUp = false;
    // an enemy's name (its kill count's), attack range in pixels, walk speed and frames between attacks
    public String name;
    public int range;
    public int moveSpeed;
    public int delay;

    // columns: id, name, hp %, attack %, defense %, damage taken %, range, speed, delay
    private static String[][] unitTable = new String[][] {
        {
            "\tE0\t",
            "\t青衣人\t",
            "\t150%\t",
            "\t100%\t",
            "\t100%\t",
            "\t100%\t",
            "\t80像素\t",
            "\t4像素/帧\t",
            "\t24帧\t"
        },
        {
            "\tE1\t",
            "\t黑衣刺客\t",
            "\t100%\t",
            "\t125%\t",
            "\t50%\t",
            "\t100%\t",
            "\t160像素\t",
            "\t6像素/帧\t",
            "\t36帧\t"
        },
        {
            "\tE2\t",
            "\t王府守卫\t",
            "\t200%\t",
            "\t100%\t",
            "\t150%\t",
            "\t80%\t",
            "\t120像素\t",
            "\t4像素/帧\t",
            "\t24帧\t"
        },
        {
            "\tE3\t",
            "\t铁面判官1\t",
            "\t200%\t",
            "\t125%\t",
            "\t150%\t",
            "\t90%\t",
            "\t160像素\t",
            "\t6像素/帧\t",
            "\t24帧\t"
        },
        {
            "\tE4\t",
            "\t铁面判官2\t",
            "\t1800%\t",
            "\t150%\t",
            "\t200%\t",
            "\t90%\t",
            "\t160像素\t",
            "\t6像素/帧\t",
            "\t24帧\t"
        },
        {
            "\tE5\t",
            "\t机关柱\t",
            "\t2400%\t",
            "\t125%\t",
            "\t0%\t",
            "\t100%\t",
            "\t200像素\t",
            "\t0像素/帧\t",
            "\t0帧\t"
        },
        {
            "\tE6\t",
            "\t长鞭女\t",
            "\t2800%\t",
            "\t150%\t",
            "\t150%\t",
            "\t80%\t",
            "\t200像素\t",
            "\t8像素/帧\t",
            "\t0帧\t"
        },
        {
            "\tE7\t",
            "\t公孙大娘1\t",
            "\t2400%\t",
            "\t150%\t",
            "\t200%\t",
            "\t80%\t",
            "\t200像素\t",
            "\t6像素/帧\t",
            "\t0帧\t"
        },
        {
            "\tE8\t",
            "\t公孙大娘2\t",
            "\t4000%\t",
            "\t175%\t",
            "\t200%\t",
            "\t70%\t",
            "\t200像素\t",
            "\t12像素/帧\t",
            "\t0帧\t"
        },
        {
            "\tE9\t",
            "\t金九龄\t",
            "\t5000%\t",
            "\t150%\t",
            "\t200%\t",
            "\t60%\t",
            "\t200像素\t",
            "\t8像素/帧\t",
            "\t0帧\t"
        },
        {
            "\tE10\t",
            "\t狄仁杰\t",
            "\t2000%\t",
            "\t200%\t",
            "\t200%\t",
            "\t50%\t",
            "\t200像素\t",
            "\t12像素/帧\t",
            "\t0帧\t"
        }
    };

    // unitId 0 is the hero, any other value is the enemy at unitTable[unitId - 1]
    public final void setup(int unitId, int newLevel)
    {
        // Hero branch: with growthBase all 10 and no equipment, maxHp is 600, baseMp 300, attack
        // 100 + 100 + 40 = 240, defense 120 and speed 6. expToNext is 100 + 2·level², e.g. 150 at
        // level 5, because the shift applies to the product.
        if (unitId == 0)
        {
            this.heroId = unitId;
            this.level = newLevel;
            this.maxHp = 500 + this.baseStat(1) * 10;
            this.baseMp = 250 + this.baseStat(3) * 5;
            this.expToNext = 100 + (this.level * this.level << 1);
            // hp and mp start full at their maxima, which getStat(7) and getStat(8) raise above
            // maxHp and baseMp by equipment hp/mp and skill bonuses.
            this.hp = this.getStat(7);
            this.mp = this.getStat(8);
            // Clears progress, so a caller that keeps leftover experience must set exp after this
            // call, as addExp does.
            this.exp = 0;
            System.out.println(new StringBuffer().append("hero").append(this.heroId).append(":").append(this.hp).append(" ").append(this.mp).append(" ").append(this.expToNext).toString());
            this.attack = 100 + this.baseStat(0) * 10 + (this.baseStat(2) << 2);
            this.defense = 50 + this.baseStat(1) * 5 + (this.baseStat(3) << 1);
            this.speed = 5 + this.baseStat(2) / 10;

            if (Config.verbose)
            {
                System.out.println(new StringBuffer().append("hero").append(this.heroId).append(":").append(this.hp).append(" ").append(this.mp).append(" ").append(this.expToNext).toString());
            }
        }
        else
        {
            this.heroId = -1;
            this.enemyIndex = unitId - 1;
            this.level = newLevel;
            // Cells are tab-wrapped strings, so the name is stripped of tabs and each number is
            // pulled from its cell by keeping digits only.
            this.name = stripTabs(unitTable[this.enemyIndex][1]);
            this.range = parseDigits(unitTable[this.enemyIndex][6]);
            this.moveSpeed = parseDigits(unitTable[this.enemyIndex][7]);
            this.delay = parseDigits(unitTable[this.enemyIndex][8]);
            // For an enemy, exp is the amount it is worth: at level 10 that is 5 + 20 + 1000 / 200
            // = 30.
            this.exp = 5 + (this.level << 1) + 1000 / (this.level * this.level + 100);
            // Rises in steps at every 5th, 10th and 20th level: at level 10 it is 500 + 500 + 500
            // + 1000 = 2500, and row E2's 200% makes maxHp 5000.
            int baseHp = 500 + (newLevel * 50 + newLevel / 5 * 250 + newLevel / 10 * 1000 + newLevel / 20 * 3000);
            this.maxHp = baseHp * parseDigits(unitTable[this.enemyIndex][2]) / 100;
            this.baseMp = 0;
            this.hp = this.maxHp;
            this.mp = this.baseMp;
            // Level 10 gives 100 + 50 + 50000 / 600 = 233, and row E1's 125% turns that into
            // attack 291; the division term fades as level grows.
            int baseValue = 100 + newLevel * newLevel / 2 + 50000 / (newLevel * newLevel + 500);
            this.attack = baseValue * parseDigits(unitTable[this.enemyIndex][3]) / 100;
            // Level 10 gives 50 + 25 = 75 before the row's defense percentage.
            baseValue = 50 + newLevel * newLevel / 4;
            this.defense = baseValue * parseDigits(unitTable[this.enemyIndex][4]) / 100;
            // An enemy's speed takes its row's column 5 percentage, e.g. 80 for E2; movement is
            // held in moveSpeed.
            this.speed = parseDigits(unitTable[this.enemyIndex][5]);
            System.out.println(new StringBuffer().append(newLevel).append(" enemyid=").append(this.enemyIndex).append("fangyu=").append(this.defense).append(" mianshang=").append(this.speed).toString());
            this.reward = 2 + newLevel + (newLevel / 5 << 1) + newLevel / 10 * 5 + RandomUtil.nextInt(6);
            this.energy = 1 + (newLevel / 5 << 1) + RandomUtil.nextInt(4);
        }
    }

    /**
     * Growth value plus the matching primary stat summed over equipped items.
     */
    private int baseStat(int statIndex)
    {
        return growthBase[statIndex] + sumEquipStat(statIndex);
    }

    /**
     * Adds the field chosen by statIndex (0 strength, 1 physique, 2 agility, 3 inner force) over
     * non-null slots; any other index gives 0.
     */
    public static int sumEquipStat(int statIndex)
    {
        int total = 0;

        for (int slot = 0; slot < GameConfig.slots.length; ++slot)
        {
            if (GameConfig.slots[slot] != null)
            {
                switch (statIndex)
                {
                    case 0:
                        total += GameConfig.slots[slot].strength;
                        break;
                    case 1:
                        total += GameConfig.slots[slot].physique;
                        break;
                    case 2:
                        total += GameConfig.slots[slot].agility;
                        break;
                    case 3:
                        total += GameConfig.slots[slot].innerForce;
                }
            }
        }

        return total;
    }

    /**
     * Loops so one gain can pass several levels. At level 1 with exp 90 of 102, gaining 120 makes
     * exp 210 and leaves 108; level 2 needs 108, so a second pass reaches level 3 with 0 left.
     */
    public final void addExp(int amount)
    {
        this.levelUp = false;
        this.exp += amount;

        while (this.exp >= this.expToNext)
        {
            int remainder = this.exp - this.expToNext;
            ++this.level;

            // At the cap the level stays 99 and the leftover exp is kept without growth, setup or
            // energy, and the loop ends.
            if (this.level > 99)
            {
                this.level = 99;
                this.exp = remainder;
                break;
            }

            System.out.println(new StringBuffer().append("exp = ").append(remainder).toString());

            for (int i = 0; i < growthBase.length; ++i)
            {
                ++growthBase[i];
            }

            statPoints += 6;
            // setup recomputes every stat from the raised growth values, refills hp and mp, then
            // clears exp, which the next line restores.
            this.setup(this.heroId, this.level);
            this.exp = remainder;
            this.energy += 50;
            this.levelUp = true;
        }
    }

    /**
     * Grants one level without spending experience; setup clears exp and nothing here restores it,
     * so the hero's exp ends at 0.
     */
    public final void levelUp()
    {
        this.levelUp = false;
        ++this.level;

        if (this.level > 99)
        {
            this.level = 99;
        }

        System.out.println(new StringBuffer().append("exp = ").append(this.exp).toString());

        for (int i = 0; i < growthBase.length; ++i)
        {
            ++growthBase[i];
        }

        statPoints += 6;
        this.setup(this.heroId, this.level);
        this.energy += 50;
        this.levelUp = true;
    }

    /**
     * statId selects level (0), hp (1), mp (2), attack (3), defense (4), speed (5), exp (6), max
     * hp (7), max mp (8) or expToNext (9); other ids give 0. For the hero, ids 3, 4, 5, 7 and 8
     * first rebuild the base field from growth and equipment stats, then add the equipment's
     * direct bonus. For enemies, they return the stored field alone.
     */
    public final int getStat(int statId)
    {
        int result = 0;
        switch (statId)
        {
            case 0:
                result = this.level;
                break;
            case 1:
                result = this.hp;
                break;
            case 2:
                result = this.mp;
                break;
            case 3:
            {
                this.attack = this.heroId == -1 ? this.attack : 100 + this.baseStat(0) * 10 + (this.baseStat(2) << 2);
                int bonus = 0;

                if (this.heroId != -1)
                {
                    for (int slot = 0; slot < GameConfig.slots.length; slot++)
                    {
                        if (GameConfig.slots[slot] != null)
                        {
                            bonus += GameConfig.slots[slot].attack;
                        }
                    }
                }

                // Only attack, speed, max hp and max mp get a skill bonus; defense has none.
                result = this.attack + bonus + (this.heroId == -1 ? 0 : skillBonus(2));
                break;
            }
            case 4:
            {
                this.defense = this.heroId == -1 ? this.defense : 50 + this.baseStat(1) * 3 + (this.baseStat(3) << 1);
                int bonus = 0;

                if (this.heroId != -1)
                {
                    for (int slot = 0; slot < GameConfig.slots.length; slot++)
                    {
                        if (GameConfig.slots[slot] != null)
                        {
                            bonus += GameConfig.slots[slot].defense;
                        }
                    }
                }

                result = this.defense + bonus;
                break;
            }
            case 5:
            {
                this.speed = this.heroId == -1 ? this.speed : 5 + this.baseStat(2) / 10;
                int bonus = 0;

                if (this.heroId != -1)
                {
                    for (int slot = 0; slot < GameConfig.slots.length; slot++)
                    {
                        if (GameConfig.slots[slot] != null)
                        {
                            bonus += GameConfig.slots[slot].dodge;
                        }
                    }
                }

                // Speed is capped at 90: a base of 6 plus 80 dodge and a skill bonus of 9 would
                // give 95, returned as 90.
                if ((result = this.speed + bonus + (this.heroId == -1 ? 0 : skillBonus(3))) > 90)
                {
                    result = 90;
                }

                break;
            }
            case 6:
                result = this.exp;
                break;
            case 7:
            {
                this.maxHp = this.heroId == -1 ? this.maxHp : 500 + this.baseStat(1) * 10;
                int bonus = 0;

                if (this.heroId != -1)
                {
                    for (int slot = 0; slot < GameConfig.slots.length; slot++)
                    {
                        if (GameConfig.slots[slot] != null)
                        {
                            bonus += GameConfig.slots[slot].hp;
                        }
                    }
                }

                result = this.maxHp + bonus + (this.heroId == -1 ? 0 : skillBonus(0));
                break;
            }
            case 8:
            {
                this.baseMp = this.heroId == -1 ? this.baseMp : 250 + this.baseStat(3) * 5;
                int bonus = 0;

                if (this.heroId != -1)
                {
                    for (int slot = 0; slot < GameConfig.slots.length; slot++)
                    {
                        if (GameConfig.slots[slot] != null)
                        {
                            bonus += GameConfig.slots[slot].mp;
                        }
                    }
                }

                result = this.baseMp + bonus + (this.heroId == -1 ? 0 : skillBonus(1));
                break;
            }
            case 9:
                result = this.expToNext;
        }

        return result;
    }

    /**
     * Refills hp and mp to the current maxima, including equipment and skill bonuses.
     */
    public final void refreshHpMp()
    {
        this.hp = this.getStat(7);
        this.mp = this.getStat(8);
    }

    /**
     * Maps bonus slots 0 to 3 to skill indices 4 to 7, each at the level stored in
     * GameConfig.skillLevels; any other slot gives 0.
     */
    private static int skillBonus(int bonusIndex)
    {
        int bonus = 0;
        switch (bonusIndex)
        {
            case 0:
                bonus = SkillTable.bonus(4, GameConfig.skillLevels[4]);
                break;
            case 1:
                bonus = SkillTable.bonus(5, GameConfig.skillLevels[5]);
                break;
            case 2:
                bonus = SkillTable.bonus(6, GameConfig.skillLevels[6]);
                break;
            case 3:
                bonus = SkillTable.bonus(7, GameConfig.skillLevels[7]);
        }

        return bonus;
    }

    /**
     * Keeps only ASCII digits and parses them, so a tab-wrapped 80 followed by a unit becomes 80;
     * a cell with no digit would make Integer.valueOf throw.
     */
    private static int parseDigits(String text)
    {
        char[] chars = text.toCharArray();
        StringBuffer digits = new StringBuffer();

        for (int i = 0; i < chars.length; ++i)
        {
            if (chars[i] >= '0' && chars[i] <= '9')
            {
                digits.append(chars[i]);
            }
        }

        return Integer.valueOf(digits.toString());
    }

    /**
     * Removes only tab characters, leaving every other character in place.
     */
    private static String stripTabs(String text)
    {
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < chars.length; ++i)
        {
            if (chars[i] != '\t')
            {
                buffer.append(chars[i]);
            }
        }

        return buffer.toString();
    }
}
