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
}
