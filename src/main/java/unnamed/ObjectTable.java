/*
 * One loaded script: its lines (opcode, string and int arguments), labels, variables and run state.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ObjectTable
{
    public String name;
    public Mover owner;
    public boolean looping;
    public boolean running;
    public boolean blocking;
    public boolean waiting;
    public long waitTime;
    public boolean ignoreGates;
    public int line;
    public int lineCount;
    public short[] opcodes;
    public int[][] intArgs;
    public String[][] stringArgs;
    public Hashtable labelTable = new Hashtable();
    public Vector namedRefs = new Vector();
    public Vector locals = new Vector();
    // the callers' locals while a method runs
    private Stack savedLocals = new Stack();

    public ObjectTable(Mover owner)
    {
        this.owner = owner;
    }

    // a script that has run to its end starts again from its first line
    public final void prepare()
    {
        if (this.line >= this.lineCount - 1)
        {
            this.line = 0;
        }
        this.waiting = false;
    }

    public final String stringArg(int index)
    {
        return this.stringArgs[this.line][index];
    }

    public final int intArg(int index)
    {
        return this.intArgs[this.line][index];
    }

    public final boolean boolArg(int index)
    {
        return this.intArg(index) != 0;
    }

    public final GameSetting findLocal(String name)
    {
        for (int i = 0; i < this.locals.size(); i++)
        {
            GameSetting local = (GameSetting)this.locals.elementAt(i);
            if (local.name.equals(name))
            {
                return local;
            }
        }
        return null;
    }

    // entering a method: its locals start empty
    public final void pushLocals()
    {
        this.savedLocals.push(this.locals);
        this.locals = new Vector();
    }

    // returning from a method: its locals are dropped
    public final void popLocals()
    {
        this.locals = this.savedLocals.isEmpty() ? new Vector() : (Vector)this.savedLocals.pop();
    }

    public final String toString()
    {
        return new StringBuffer().append(this.name).append(":").append(this.line).toString();
    }
}
