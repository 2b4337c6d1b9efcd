/*
 * Bonuses of the passive skills 4 to 7 (hp, mp, attack, dodge) for each level.
 */
package unnamed;

public final class SkillTable
{
    private static final int[] perLevel = { 20, 10, 3, 1 };

    public static int bonus(int skill, int level)
    {
        return perLevel[skill - 4] * level;
    }
}
