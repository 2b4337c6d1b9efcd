/*
 * One movement step of a mover on the map; update reports the result as a boolean.
 */
package unnamed;

public interface Behavior
{
    boolean update(Map map);
}
