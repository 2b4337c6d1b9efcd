/*
 * Built-in script variables. GameSetting reads index 1 as the money and index 3 as 0, and setting
 * 4, 5 or 6 equips that item id as weapon, armour or boots.
 */
package unnamed;

public interface SettingNames
{
    String[] names = new String[]{"level", "money", "exp", "none", "weapon", "armor", "boots"};
}
