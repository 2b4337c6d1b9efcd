/*
 * Chest placed on a map tile. load reads its tile and its reward from a stream, open grants
 * the reward once and marks the chest opened, and paintBody draws the closed or open frame chosen
 * by setOpened.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TreasureBox extends Mover
{
    public boolean opened;
    public String spriteName;
    private byte state;
    private static String[] labels = {"宝箱", "宝箱", "宝箱"};
    public int boxTileX;
    public int boxTileY;
    public boolean hidden = false;
    private int itemType;
    private int itemCount;
    private int gold;
    private int spiritPoints;
    /**
     * Built once from Config.chestSprite; every chest loads its AnimationPlayer from this path.
     */
    private static String imagePath = new StringBuffer().append("/").append(Config.chestSprite).toString();
    private int frame;

    /**
     * Starts on frame 0, the closed look, until setOpened changes it.
     */
    public TreasureBox()
    {
        super(-2, null, null, null);
        this.typeName = labels[0];
        this.animation = new AnimationPlayer(imagePath);
        this.animation.play(0, -1);
        this.loadSize();
    }

    /**
     * The field order must match the stream: a skipped byte, the sprite name, tile x and y as
     * signed bytes, item type and count as bytes, then gold and spirit points as ints. state and
     * hidden are reset for every load.
     */
    public final void load(DataInputStream stream) throws IOException
    {
        stream.readByte();
        this.spriteName = stream.readUTF();
        this.state = 0;
        this.boxTileX = stream.readByte();
        this.boxTileY = stream.readByte();
        this.hidden = false;
        this.itemType = stream.readByte();
        this.itemCount = stream.readByte();
        this.gold = stream.readInt();
        this.spiritPoints = stream.readInt();
    }

    /**
     * Frame 1 shows the open chest and frame 0 the closed one; paintBody applies the frame on
     * every draw.
     */
    public final void setOpened(boolean opened)
    {
        this.opened = opened;
        if (opened)
        {
            this.frame = 1;
        }
        else
        {
            this.frame = 0;
        }
    }

    /**
     * Grants only one kind of reward, checked in the order items, gold, spirit points, so a chest
     * with 2 items and 100 gold gives only the 2 items. Each grant posts a message through
     * DialogManager.addPopup. Once opened, later calls only reset the game state.
     */
    public final void open()
    {
        String message;
        if (this.opened)
        {
            GameConfig.resetState();
            return;
        }
        else if (this.itemCount != 0)
        {
            Item item = new Item(this.itemType);

            // The same Item instance is added itemCount times.
            for (int i = 0; i < this.itemCount; ++i)
            {
                GameConfig.pool.add(item);
            }

            message = new StringBuffer().append("得到").append(this.itemCount).append("个").append(item.name).toString();
            DialogManager.addPopup(message, false);
        }
        else if (this.gold != 0)
        {
            // Gold is added to Hero.money.
            Hero.money += this.gold;
            message = new StringBuffer().append("得到银两").append(this.gold).toString();
            DialogManager.addPopup(message, false);
        }
        else if (this.spiritPoints != 0)
        {
            GameConfig.heroStats.energy += this.spiritPoints;
            message = new StringBuffer().append("得到心法点").append(this.spiritPoints).toString();
            DialogManager.addPopup(message, false);
        }

        this.setOpened(true);
        GameConfig.resetState();
    }

    public final void paintBody(Graphics g, int viewX, int viewY)
    {
        if (Config.debug)
        {
            g.setColor(0x00FF00);
            // Green debug outline, 2 px larger than the tile on each side.
            g.fillRect(this.boxTileX * Map.tileSize - viewX - 2, this.boxTileY * Map.tileSize - viewY - 2, Map.tileSize + 4, Map.tileSize + 4);
        }

        if (this.visible)
        {
            // Updating with the stored frame on each paint makes setOpened show on the next draw.
            this.animation.play(this.frame, -1);
            this.animation.draw(g, this.x - viewX, this.getBottom() - viewY);
        }

    }

    public final boolean canMove(Map map)
    {
        return true;
    }

    public final void updateAnimation()
    {
    }

    public final void update()
    {
    }
}
