/*
 * The menu's data: the shop and smith scripts that map01's NPCs run (opcode 37, Shop).
 */
import java.io.IOException;

public class DataMenu
{
    static void all() throws IOException
    {
        // the god of wealth asks which goods (ShowList, the answer in "choice"), then opens that list
        new MakeData.Script()
            .op(15, new String[] { "财神：要买什么？", "药品", "素材" }, new int[0])
            .op(1, "choice", new int[] { 0, 4 })
            .op(37, new int[] { 0 })
            .op(14, new int[] { 5 })
            .op(37, new int[] { 1 })
            .write("shop");
        new MakeData.Script().op(37, new int[] { 2 }).write("smith");
    }
}
