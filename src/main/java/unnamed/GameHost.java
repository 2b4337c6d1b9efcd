/*
 * Handed to each GameState on enter; requestStop is its only call.
 */
package unnamed;

public interface GameHost
{
    void requestStop();
}
