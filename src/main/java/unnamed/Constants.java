/*
 * Holds a shared table of three fixed name strings.
 */
package unnamed;

public interface Constants {
   String[] names = new String[]{"input", "fightResult", "choice"};
}
