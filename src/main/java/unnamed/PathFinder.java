/*
 * Path finding on a mover's map: a breadth-first search over the collision grid.
 */
package unnamed;

public final class PathFinder
{
    // the tiles from the mover's tile to the one holding pixel (x, y), each packed as
    // (tileY << 16) + tileX, or null when there is no way
    public final int[] findPath(Mover mover, int x, int y)
    {
        Map map = mover.level;
        int width = map.mapWidth;
        int height = map.mapHeight;
        int goalX = x / Map.tileSize;
        int goalY = y / Map.tileSize;
        if (!map.isWalkable(mover, goalX, goalY))
        {
            return null;
        }

        int start = mover.tileY * width + mover.tileX;
        int goal = goalY * width + goalX;
        int[] from = new int[width * height];
        for (int i = 0; i < from.length; i++)
        {
            from[i] = -1;
        }
        int[] queue = new int[width * height];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        from[start] = start;

        while (head < tail && from[goal] == -1)
        {
            int cell = queue[head++];
            int cx = cell % width;
            int cy = cell / width;
            for (int dir = 0; dir < 4; dir++)
            {
                int nx = cx + (dir == 2 ? -1 : dir == 3 ? 1 : 0);
                int ny = cy + (dir == 1 ? -1 : dir == 0 ? 1 : 0);
                if (map.isWalkable(mover, nx, ny) && from[ny * width + nx] == -1)
                {
                    from[ny * width + nx] = cell;
                    queue[tail++] = ny * width + nx;
                }
            }
        }

        if (from[goal] == -1)
        {
            return null;
        }

        int length = 0;
        for (int cell = goal; cell != start; cell = from[cell])
        {
            length++;
        }
        int[] path = new int[length];
        for (int cell = goal; cell != start; cell = from[cell])
        {
            path[--length] = ((cell / width) << 16) + cell % width;
        }
        return path;
    }

    // gives the mover a path to pixel (x, y) when there is one
    public final boolean isFree(Mover mover, int x, int y)
    {
        int[] path = this.findPath(mover, x, y);
        if (path == null)
        {
            return false;
        }
        mover.clearPath();
        mover.path = path;
        return true;
    }
}
