/*
 * The cutscene data: scene.scene (DialogManager.loadScene, Track.load, TalkCommand / SavedStats
 * load, ScriptReader.load), the track sheets T_01 and T_02, and scene.sc, which plays it.
 * Times are scene steps (one a frame, 100 ms); positions are map pixels.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public class DataScenes
{
    static void all() throws IOException
    {
        // T_01: action 0 walks (two frames), action 1 stands; T_02: action 0 blinks
        MakeData.Sheet a = new MakeData.Sheet();
        a.action(new int[] { a.box(0xe03030, 14, 24, new int[0][]), a.box(0xa02020, 14, 22, new int[0][]) }, 100);
        a.action(new int[] { a.box(0xffffff, 14, 24, new int[0][]) }, 100);
        a.write("T_01");
        MakeData.Sheet b = new MakeData.Sheet();
        b.action(new int[] { b.box(0x3060ff, 20, 20, new int[0][]), b.box(0x80c0ff, 20, 20, new int[0][]) }, 200);
        b.write("T_02");

        DataOutputStream o = MakeData.out("scene.scene");
        o.writeShort(1);
        o.writeUTF("map01");
        o.writeByte(2);
        // a front track walking right, then standing
        track(o, 1, 0, 40, new int[][] { { 40, 120, 0, 0 }, { 150, 120, 0, 30 }, { 150, 120, 1, 40 } }, "T_01");
        // an overlay track falling from the top
        track(o, 2, 5, 35, new int[][] { { 100, 30, 0, 5 }, { 100, 170, 0, 35 } }, "T_02");
        o.writeByte(2);
        // TalkCommand: time, portrait (category 0), frame 0, text
        o.writeByte(0);
        o.writeShort(12);
        o.writeByte(0);
        o.writeByte(0);
        o.writeUTF("A scene plays.");
        // SavedStats: time, flash colours A and B, flash time, flash?, shake?, shake time
        o.writeByte(1);
        o.writeShort(20);
        o.writeInt(0xffffff);
        o.writeInt(0xff0000);
        o.writeInt(4);
        o.writeBoolean(true);
        o.writeBoolean(true);
        o.writeInt(8);
        // layout: the camera pans from (0, 0) to (48, 32) over steps 0..30; the scene lasts to 45
        o.writeByte(2);
        o.writeByte(1);
        o.writeShort(0);
        o.writeShort(30);
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(48);
        o.writeShort(32);
        o.writeByte(0);
        o.writeShort(0);
        o.writeShort(45);
        o.close();

        new MakeData.Script().op(51, "scene", new int[0]).op(35, "The scene is over.", new int[] { 0 }).write("scene");
    }

    // type (0 back, 1 front, 2 overlay), start and end time, keyframes {x, y, action, time}, sheet
    static void track(DataOutputStream o, int type, int start, int end, int[][] keys, String sheet) throws IOException
    {
        o.writeByte(type);
        o.writeShort(start);
        o.writeShort(end);
        o.writeShort(keys.length);
        for (int i = 0; i < keys.length; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                o.writeShort(keys[i][j]);
            }
        }
        o.writeUTF(sheet);
    }
}
