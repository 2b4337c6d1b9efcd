/*
 * A fighting enemy on the map.
 */
package unnamed;

public final class Enemy extends Mover
{
    // a boss: its HP bar shows
    public boolean defeated;
    public int rank;
    public int iconFrame;

    public Enemy(Mover leader, Game2 game, Map map)
    {
        super(-3, leader, game, map);
    }

    public final void spawn(int type, int x, int y, int direction, String sprite)
    {
    }

    // each frame of the map scene: enemies, projectiles, drops and damage numbers
    public static void updateBattle(StepContext context)
    {
    }

    // the hero's attack: key 5 is fire (or the fire key), 1, 3 and 7 the attack skills, 9 the phoenix form
    public static void heroAction(StepContext context, int key)
    {
    }
}
