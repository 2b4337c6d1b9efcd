/*
 * Static helpers for scripts. They look up entries, missions and variables held in GameConfig,
 * expand [name] placeholders and strip color codes from text before wrapping it, and change the
 * running game by opening text boxes, loading maps and scenes, and adding actors, enemies,
 * sprites, shakes and animations. Variable lookup tries the global cache first, then the script's
 * namedRefs, then its locals, and finally the entries list. Text preparation writes the shared
 * static arrays GameConfig.textColors, colorStarts and textLines, so each call replaces the color
 * data and lines of the text before it. loadScene refills the game's current Level in place from a
 * .scene stream and then switches the game to it.
 */
package unnamed;

import java.io.DataInputStream;

public final class DialogManager
{
    /**
     * Linear search that skips null slots; the first entry whose name matches wins, and null means
     * no match.
     */
    public static Option findEntry(String name)
    {
        for(int i = 0; i < GameConfig.npcs.length; ++i)
        {
            if(GameConfig.npcs[i] != null && GameConfig.npcs[i].name.equals(name))
            {
                return GameConfig.npcs[i];
            }
        }

        return null;
    }

    /**
     * No null check is made on slots here, so every element of missions must be non-null; the
     * first matching label wins.
     */
    public static Role findQuest(String name)
    {
        for(int i = 0; i < GameConfig.missions.length; ++i)
        {
            if(GameConfig.missions[i].label.equals(name))
            {
                return GameConfig.missions[i];
            }
        }

        return null;
    }

    /**
     * An index at or past the end of missions gives null; callers pass a non-negative index.
     */
    public static Role getQuest(int index)
    {
        if(index < GameConfig.missions.length)
        {
            return GameConfig.missions[index];
        }
        else
        {
            return null;
        }
    }

    /**
     * Globals live in GameConfig.cache under their name; findVariable consults them before any
     * script variable.
     */
    public static GameSetting getGlobal(String name)
    {
        return (GameSetting)GameConfig.cache.get(name);
    }

    /**
     * Because globals are tried first, a script variable with the same name as a global is never
     * returned here.
     */
    protected static GameSetting findVariable(ObjectTable script, String name)
    {
        GameSetting setting;
        if((setting = getGlobal(name)) == null)
        {
            setting = findScriptVariable(script, name);
        }

        return setting;
    }

    /**
     * namedRefs are searched before locals, so a named ref hides a local of the same name; null if
     * neither holds it.
     */
    protected static GameSetting findScriptVariable(ObjectTable script, String name)
    {
        for(int i = 0; i < script.namedRefs.size(); ++i)
        {
            if(((GameSetting)script.namedRefs.elementAt(i)).name.equals(name))
            {
                return (GameSetting)script.namedRefs.elementAt(i);
            }
        }

        for(int j = 0; j < script.locals.size(); ++j)
        {
            if(((GameSetting)script.locals.elementAt(j)).name.equals(name))
            {
                return (GameSetting)script.locals.elementAt(j);
            }
        }

        return null;
    }

    /**
     * The entries list is only consulted when no global or script variable has this name; both
     * kinds are returned as Settable.
     */
    public static Settable findVariableOrEntry(ObjectTable script, String name)
    {
        Settable entry;
        if((entry = findVariable(script, name)) == null)
        {
            entry = findEntry(name);
        }

        return entry;
    }

    /**
     * Expands placeholders, moves color codes into GameConfig.textColors and colorStarts, then
     * wraps the remaining plain text to maxWidth in the small font.
     */
    public static void printSplitText(ObjectTable script, String text, int maxWidth)
    {
        String expanded = expandBrackets(script, text);

        // This first pass only counts codes so both arrays can be sized exactly before they are
        // filled.
        int codeCount = 0;
        for(int i = 0; i < expanded.length(); ++i)
        {
            if(GemColors.colorIndex(expanded.charAt(i)) != -1)
            {
                ++codeCount;
            }
        }

        GameConfig.textColors = new int[codeCount];
        GameConfig.colorStarts = new int[codeCount];
        int codeIndex = 0;
        StringBuffer plain = new StringBuffer();

        // Strip color codes, remembering each code's value and its position in the plain text
        int colorIndex;
        char current;
        for(int i = 0; i < expanded.length(); ++i)
        {
            if((colorIndex = GemColors.colorIndex(current = expanded.charAt(i))) != -1)
            {
                GameConfig.textColors[codeIndex] = GemColors.colorValues[colorIndex];
                // Subtracting codeIndex turns a position in the expanded text into a position in
                // the plain text: if characters 1 and 3 of "aXbYc" are codes, they record plain
                // offsets 1 and 2, where b and c land.
                GameConfig.colorStarts[codeIndex] = i - codeIndex;
                codeIndex++;
            }
            else
            {
                plain.append(current);
            }
        }

        // Wrapping sees only the plain text, so color codes take no width; colorStarts index the
        // unwrapped plain string, not the wrapped lines.
        GameConfig.textLines = RandomUtil.wrapText(GameConfig.smallFont, plain.toString(), maxWidth);

        // Echoing is debug output only when Config.enabled; textLines is set either way.
        for(int i = 0; i < GameConfig.textLines.length; ++i)
        {
            if(Config.enabled)
            {
                System.out.println(GameConfig.textLines[i]);
            }
        }

    }

    /**
     * Used by showTextBox: placeholders are expanded first, then splitTextLines strips colors and
     * wraps.
     */
    private static void printText(ObjectTable script, String text, int maxWidth)
    {
        GameConfig.textLines = splitTextLines(expandBrackets(script, text), maxWidth);

        for(int i = 0; i < GameConfig.textLines.length; ++i)
        {
            if(Config.enabled)
            {
                System.out.println(GameConfig.textLines[i]);
            }
        }

    }

    /**
     * No placeholder expansion happens here, so any [name] in text stays literal.
     */
    public static void printTextLines(String text, int maxWidth)
    {
        GameConfig.textLines = splitTextLines(text, maxWidth);

        for(int i = 0; i < GameConfig.textLines.length; ++i)
        {
            if(Config.enabled)
            {
                System.out.println(GameConfig.textLines[i]);
            }
        }

    }

    /**
     * Same stripping as printSplitText; it overwrites the shared color arrays as a side effect and
     * returns the wrapped lines instead of storing them.
     */
    private static String[] splitTextLines(String text, int maxWidth)
    {
        int codeCount = 0;

        for(int i = 0; i < text.length(); ++i)
        {
            if(GemColors.colorIndex(text.charAt(i)) != -1)
            {
                ++codeCount;
            }
        }

        GameConfig.textColors = new int[codeCount];
        GameConfig.colorStarts = new int[codeCount];
        int codeIndex = 0;
        StringBuffer plain = new StringBuffer();

        // Strip color codes, remembering each code's value and its position in the plain text
        int colorIndex;
        char current;
        for(int i = 0; i < text.length(); ++i)
        {
            if((colorIndex = GemColors.colorIndex(current = text.charAt(i))) != -1)
            {
                GameConfig.textColors[codeIndex] = GemColors.colorValues[colorIndex];
                GameConfig.colorStarts[codeIndex] = i - codeIndex;
                codeIndex++;
            }
            else
            {
                plain.append(current);
            }
        }

        return RandomUtil.wrapText(GameConfig.smallFont, plain.toString(), maxWidth);
    }

    /**
     * Each [name] is replaced by the value of the variable of that name. Trace "a[x]b[y]c": "a" is
     * copied, the first ']' appends x's value, the next '[' copies "b", the second ']' appends y's
     * value, and "c" is added after the loop.
     */
    public static String expandBrackets(ObjectTable script, String text)
    {
        if(text.indexOf('[') == -1)
        {
            return text;
        }
        else
        {
            GameSetting setting = null;
            StringBuffer buffer = new StringBuffer();
            int openIndex = text.indexOf('[');
            int closeIndex = 0;
            buffer.append(text.substring(0, openIndex));

            int i;
            for(i = openIndex + 1; i < text.length(); ++i)
            {
                if(text.charAt(i) == ']')
                {
                    closeIndex = i;
                    // The result is used without a null check, so every bracketed name must
                    // resolve to a global or script variable.
                    setting = findVariable(script, text.substring(openIndex + 1, i));
                    buffer.append(setting.getValue());
                }

                // Copies the literal text between the previous ']' and this '['.
                if(text.charAt(i) == '[')
                {
                    openIndex = i;
                    buffer.append(text.substring(closeIndex + 1, openIndex));
                }
            }

            // Only the tail after the last ']' remains; it is appended once here.
            i = text.lastIndexOf(']');
            buffer.append(text.substring(i + 1));
            return buffer.toString();
        }
    }

    /**
     * Appends to the end of GameConfig.messageQueue, so popups keep the order of the calls.
     */
    public static void addPopup(String message, boolean flag)
    {
        GameConfig.messageQueue.addElement(new TimedPopup(message, flag));
    }

    /**
     * A negative categoryIndex skips the animation and text setup entirely and only marks the box
     * shown and resets the counters; otherwise the previous center animation is replaced and the
     * text is wrapped.
     */
    public static void showTextBox(ObjectTable script, int categoryIndex, int animIndex, String text)
    {
        if(categoryIndex > -1)
        {
            String categoryName = GameConfig.categories[categoryIndex].name;
            CreditsGame.titleText = GameConfig.categories[categoryIndex].label;
            // An empty category name selects the fixed "/H_06" resource; any other name becomes
            // the resource "/" plus that name.
            if(categoryName.equals(""))
            {
                // The old player is released before a new one is assigned, so only one center
                // animation is held at a time.
                if(CreditsGame.centerAnim != null)
                {
                    CreditsGame.centerAnim.release();
                    CreditsGame.centerAnim = null;
                }

                (CreditsGame.centerAnim = new AnimationPlayer("/H_06")).play(animIndex, 1);
                RandomUtil.prepareAnim(CreditsGame.centerAnim, animIndex);
                // Hit regions come from the chosen animation's part frame, so they change with
                // animIndex.
                CreditsGame.regions = CreditsGame.centerAnim.getPartFrame(animIndex).getHitBoxes();
                // The wrap width leaves padding on both sides: a screen width of 240 with padding
                // 8 gives 224.
                printText(script, text, GameConfig.screenWidth - (CreditsGame.padding << 1));
            }
            else
            {
                if(CreditsGame.centerAnim != null)
                {
                    CreditsGame.centerAnim.release();
                    CreditsGame.centerAnim = null;
                }

                (CreditsGame.centerAnim = new AnimationPlayer(new StringBuffer().append("/").append(categoryName).toString())).play(animIndex, 1);
                RandomUtil.prepareAnim(CreditsGame.centerAnim, animIndex);
                CreditsGame.regions = CreditsGame.centerAnim.getPartFrame(animIndex).getHitBoxes();
                printText(script, text, GameConfig.screenWidth - (CreditsGame.padding << 1));
            }
        }

        GameConfig.textBoxShown = true;
        // The character count restarts at 0 for the new text before the shared state is reset.
        CreditsGame.charsShown = 0;
        GameConfig.resetState();
    }

    /**
     * Binds script to the sprite at actorIndex and registers a trigger on the map covering the
     * given rectangle.
     */
    public static void addActor(Map map, int left, int top, int width, int height, int kind, boolean autoStart, String script, int actorIndex, boolean looping)
    {
        // The sprite is used directly, so actorIndex must refer to an existing sprite on this map.
        Mover actor = map.spriteList.findSprite(actorIndex);
        ScriptManager.loadScript(script, actor, looping);
        if(Config.enabled)
        {
            System.out.println(new StringBuffer().append("find role ").append(actor.slot).toString());
        }

        GameEvent event;
        (event = new GameEvent(autoStart, actor)).script = script;
        event.area = new Rect(left, top, width, height);
        event.looping = looping;
        event.kind = kind;
        map.triggers.addElement(event);
    }

    /**
     * Loads into the step context's existing map at x, y; loadScene passes the other flag
     * combination when it loads a separate map.
     */
    public static void loadMap(CreditsGame game, String mapName, int x, int y)
    {
        ScriptManager.clearCache();
        game.stepContext.map.loadMap(mapName, x, y, false, true);
    }

    /**
     * Calls router.save for each slot whose saveExists entry is false; slots marked true are left
     * as they are.
     */
    public static void fillEmptySlots(CreditsGame game, int flags)
    {
        for(int i = 0; i < GameConfig.saveExists.length; ++i)
        {
            if(!GameConfig.saveExists[i])
            {
                game.router.save(i);
            }
        }

    }

    /**
     * Reads from "/" plus the name in this order: scene id, map name, tracks, events and layout.
     * It returns null if reading throws, after the stream is closed.
     */
    public static Level loadScene(CreditsGame game, String fileName)
    {
        Level level = game.level;
        // The extension is optional: "intro" and "intro.scene" both open "/intro.scene".
        if(!fileName.endsWith(".scene"))
        {
            fileName = new StringBuffer().append(fileName).append(".scene").toString();
        }

        DataInputStream stream = RandomUtil.openStream(new StringBuffer().append("/").append(fileName).toString());
        try
        {
            level.sceneId = stream.readShort();
            String mapName;
            // An empty map name gives mode 0 with no map; any other name gives mode 1 and a map.
            if((mapName = stream.readUTF()).equals(""))
            {
                level.mode = 0;
                level.ownsMap = false;
            }
            else
            {
                level.mode = 1;
                if(!mapName.endsWith(".map"))
                {
                    mapName = new StringBuffer().append(mapName).append(".map").toString();
                }

                // A map already loaded under this name is shared with the game and not owned;
                // otherwise a new Map is loaded for the level and owned by it.
                if(Map.mapName.equals(mapName))
                {
                    level.map = level.game.stepContext.map;
                    level.ownsMap = false;
                }
                else
                {
                    level.map = new Map(level.game.stepContext);
                    level.map.loadMap(mapName, 0, 0, true, false);
                    level.ownsMap = true;
                }
            }

            int trackCount;
            // Type 0 tracks are back, type 1 front, and every other type goes to overlay.
            Track[] tracks = new Track[trackCount = stream.readByte()];
            int otherCount = 0;
            int frontCount = 0;
            int backCount = 0;

            for(int i = 0; i < trackCount; ++i)
            {
                Track track;
                (track = new Track(i, level)).load(stream);
                tracks[i] = track;
                if(track.type == 0)
                {
                    backCount++;
                }
                else if(track.type == 1)
                {
                    frontCount++;
                }
                else
                {
                    otherCount++;
                }
            }

            level.tracks = tracks;
            level.frontTracks = new Track[frontCount];
            level.backTracks = new Track[backCount];
            level.overlayTracks = new Track[otherCount];
            int frontIndex = 0;
            int backIndex = 0;
            int otherIndex = 0;

            // This second pass fills the three arrays in file order, using the counts from the
            // first pass as their sizes.
            for(int i = 0; i < trackCount; ++i)
            {
                if(tracks[i].type == 1)
                {
                    level.frontTracks[frontIndex] = tracks[i];
                    frontIndex++;
                }
                else if(tracks[i].type == 0)
                {
                    level.backTracks[backIndex] = tracks[i];
                    backIndex++;
                }
                else
                {
                    level.overlayTracks[otherIndex] = tracks[i];
                    otherIndex++;
                }
            }

            // Only mode 1 has a map; back, front and overlay tracks go to layers 0, 1 and 2.
            if(level.mode == 1)
            {
                level.map.insertSprites(level.backTracks, 0);
                level.map.insertSprites(level.frontTracks, 1);
                level.map.insertSprites(level.overlayTracks, 2);
            }

            int eventCount = stream.readByte();
            level.events = new LevelEvent[eventCount];

            for(int i = 0; i < eventCount; ++i)
            {
                LevelEvent event = null;
                // Type 0 reads a TalkCommand and 1 a SavedStats; any other type byte leaves a null
                // in events and reads no more bytes for that event.
                switch(stream.readByte())
                {
                    case 0:
                        (event = new TalkCommand()).load(stream);
                        break;
                    case 1:
                        (event = new SavedStats()).load(stream);
                }

                level.events[i] = event;
            }

            level.layout = new ScriptReader();
            level.layout.load(stream, level);
        }
        catch(Exception e)
        {
            // Any exception ends the load with null, and fields already assigned on the level stay
            // changed.
            return null;
        }
        finally
        {
            try
            {
                // Runs on success and failure alike; an error while closing is ignored.
                stream.close();
            }
            catch(Exception e)
            {
            }
        }

        Level loaded;
        (loaded = game.level).playing = true;
        loaded.elapsed = 0;
        // The last setState argument is true only when the level loaded and owns its own map.
        if(loaded.ownsMap)
        {
            loaded.game.setState(loaded.game.level, true, true, true);
        }
        else
        {
            loaded.game.setState(loaded.game.level, true, true, false);
        }

        return game.level;
    }

    /**
     * Tiles are 16 pixels: tile (2, 3) spawns at pixel (40, 54), 8 right and 6 down from the tile
     * corner. Type 3 loads resource "E_03", while type 12 loads "E_012".
     */
    public static void spawnEnemy(StepContext context, int enemyType, int tileX, int tileY)
    {
        Enemy enemy;
        (enemy = new Enemy(context.getHero(), context.pathFinder, context.map)).spawn(enemyType, (tileX << 4) + 8, (tileY << 4) + 6, 0, new StringBuffer().append("E_0").append(enemyType).toString());
        context.map.addEnemy(enemy);
        // Bosses put the map in combat; enemyInfo keeps the highest-ranked boss, and on equal rank
        // the earlier one stays.
        if(enemy.boss)
        {
            context.map.inCombat = true;
            if(context.map.enemyInfo == null)
            {
                context.map.enemyInfo = enemy;
            }
            else if(enemy.rank > context.map.enemyInfo.rank)
            {
                context.map.enemyInfo = enemy;
            }

            // The health bar width is reset to the bar's full width for each new boss.
            context.map.hpBarWidth = context.map.hpBar.width;
        }

    }

    /**
     * The stored time is doubled, and a mode outside the byte range wraps when cast.
     */
    public static void shake(int time, int mode)
    {
        CreditsGame.shakeTime = time << 1;
        CreditsGame.shakeMode = (byte)mode;
    }

    /**
     * The label is placed before being added to the given map layer and is returned so the caller
     * can change it later.
     */
    public static Label addSprite(CreditsGame game, String sprite, int loops, int x, int y, int layer, int action)
    {
        Label label;
        (label = new Label(sprite, action, loops)).setPosition(x, y);
        game.stepContext.map.addSprite(label, layer);
        return label;
    }

    /**
     * The entry is appended to GameConfig.eventList under name; the resource path is "/" plus
     * resource.
     */
    public static AnimationEntry addAnimation(String resource, String name, int loops, int x, int y, int animIndex)
    {
        AnimationPlayer player = new AnimationPlayer(new StringBuffer().append("/").append(resource).toString());
        AnimationEntry entry;
        (entry = new AnimationEntry(player, x, y, animIndex, loops)).label = name;
        GameConfig.eventList.addElement(entry);
        return entry;
    }
}
