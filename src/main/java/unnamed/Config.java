/*
 * Static flags and resource names.
 */
package unnamed;

public final class Config
{
    // milliseconds a frame; ScriptManager counts each update as 100 ms
    public static int frameDelay = 100;

    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean verbose = false;
    public static boolean debugDraw = false;
    public static boolean showHitBoxes = false;
    public static boolean showBounds = false;
    public static boolean showCollisions = false;
    public static boolean showMinimap = true;

    public static String chestSprite = "A_03";
    public static String effectSprite = "A_04";
    public static String dustSprite = "A_05";
    public static String defaultSpritePath = "A_06";
}
