/*
 * A character: name is the portrait sprite, label the shown name, animationName the walking
 * sprite.
 */
package unnamed;

public final class Category
{
    public String name;
    public String label;
    public String animationName;

    public Category(String name, String label, String animationName)
    {
        this.name = name;
        this.label = label;
        this.animationName = animationName;
    }
}
