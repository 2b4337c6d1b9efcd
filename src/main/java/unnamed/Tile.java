/*
 * Grid cell kept both as a Point and as separate x and y fields.
 */
package unnamed;

public final class Tile
{
    public Point cell = new Point();
    public int cellX;
    public int cellY;
}
