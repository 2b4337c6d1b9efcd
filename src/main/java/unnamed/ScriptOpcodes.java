/*
 * Opcode metadata held in three parallel tables indexed by opcode number, from 0 to 80: int and
 * string argument counts, and names. Reading one opcode means taking the same index in all three.
 * For example, index 5 is SetPos, with 3 int arguments and no string.
 */
package unnamed;

public interface ScriptOpcodes
{
    /**
     * Int argument count for each opcode. Four entries are -1 rather than a count: 19 (ScanInput), 37
     * (Shop), 55 (Revive) and 71 (ExtendCmd). The largest counts are 8 for LoadEvent and 11 for
     * AddBullet.
     */
    int[] intArgCounts =
    {
        1, 2, 2, 2, 0, 3, 3, 2, 3, 2, 
        0, 0, 0, 1, 1, 0, 0, 0, 0, -1, 
        1, 1, 1, 3, 8, 0, 2, 2, 2, 3, 
        2, 1, 1, 1, 1, 1, 0, -1, 6, 3, 
        1, 0, 2, 1, 2, 1, 3, 1, 1, 1, 
        3, 0, 0, 2, 0, -1, 0, 11, 1, 5, 
        1, 0, 0, 0, 1, 1, 0, 0, 2, 1, 
        1, -1, 4, 2, 0, 2, 2, 2, 0, 1, 
        3
    };
    /**
     * String argument count, from -1 to 3, read by the same index as intArgCounts; -1 appears at
     * 4 (Const), 15 (ShowList) and 71 (ExtendCmd).
     */
    int[] stringArgCounts =
    {
        1, 1, 1, 1, -1, 0, 0, 0, 0, 1, 
        0, 2, 0, 0, 0, -1, 0, 3, 0, 0, 
        0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 
        1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 1, 0, 0, 0, 0, 0, 1, 0, 2, 
        1, 1, 1, 0, 1, 1, 0, 1, 0, 2, 
        0, -1, 0, 1, 1, 0, 1, 1, 1, 0, 
        0
    };
    /**
     * Name of each opcode. The order must match the two tables above, so inserting or removing an
     * entry shifts every later opcode out of line with its counts.
     */
    String[] opcodeNames =
    {
        "DefConst", 
        "JME", 
        "JMB", 
        "JMS", 
        "Const", 
        "SetPos", 
        "MoveChar", 
        "SetCharDir", 
        "SetCharLoc", 
        "ShowTextBox", 
        "HideTextBox", 
        "ShowStoryScreen", 
        "HideStoryScreen", 
        "Pause", 
        "Goto", 
        "ShowList", 
        "HideList", 
        "ShowChoice", 
        "HideChoice", 
        "ScanInput", 
        "PutMission", 
        "FinishMission", 
        "SetGameState", 
        "LoadEnemy", 
        "LoadEvent", 
        "Empty", 
        "MoveFocus", 
        "LoadMap", 
        "SetNpcStatus", 
        "ChangeAttribute", 
        "Random", 
        "AddTeamate", 
        "RemoveTeamate", 
        "SaveGame", 
        "LoadGame", 
        "ShowInfo", 
        "HideInfo", 
        "Shop", 
        "PLayAnimation", 
        "SetBlockVisible", 
        "PlaySound", 
        "StopSound", 
        "SetNpcVisible", 
        "SetFocusNpc", 
        "SetNpcEmo", 
        "PressKey", 
        "WalkNpc", 
        "DropMission", 
        "SwitchHero", 
        "SetMultiCmd", 
        "SetWeather", 
        "Trailer", 
        "Break", 
        "SetNpcAI", 
        "GameFinish", 
        "Revive", 
        "GameOver", 
        "AddBullet", 
        "BlackScreen", 
        "PlayUIAnim", 
        "DefInt", 
        "Push", 
        "Pop", 
        "Return", 
        "GetOwnerAttr", 
        "GetHeroAttr", 
        "IntoMethod", 
        "ReleaseConst", 
        "Shock", 
        "Splush", 
        "ShutDownMap", 
        "ExtendCmd", 
        "SetSceneRect", 
        "JMNE", 
        "StopUIAnim", 
        "SetCameraLoc", 
        "JMNS", 
        "JMNB", 
        "LoadMonitorScript", 
        "LockHero", 
        "NpcPlayAction"
    };
}
