/*
 * Runs small scripts through the live interpreter and checks what opcodes do to globals, dialogs,
 * quests, keys, scenes and sprites. script builds an ObjectTable from (opcode, strings, ints)
 * triples and closes it with an opcode 25 line. run and step then register it, either looping or
 * one line per update. Registration holds the game thread with a hidden canvas and taps a key to
 * resume it. Tests then drive keys through the game and poll shared statics with waitFor until the
 * thread has acted. setUp resets the harness and clears flags that would hold scripts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// Scripts registered with ScriptManager, stepped by the game loop (tick every 100 ms)
public class ScriptTest
{
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * An empty int list, for lines whose ints must be given apart from the strings.
	 */
	static final int[] N = {};
	/**
	 * Numbers the built scripts so that no two share a name.
	 */
	static int count;
	CreditsGame game;

	@Before
	public void setUp() throws Exception
	{
		Harness.start();
		this.game = CreditsGame.instance;
		Harness.reset();
		GameConfig.scanningKey = false;
		// Any of these left true by an earlier test would hold every script.
		CreditsGame.dialogOpen = this.game.endingActive = this.game.chainActive = DisplaySettings.menuOpen = false;
	}

	// one script line: opcode, its strings, its ints
	static Object[] l(int op, String[] s, int... ints) { return new Object[] { new Integer(op), s, ints }; }
	/**
	 * Overloads for lines with no strings and with a single string.
	 */
	static Object[] l(int op, int... ints) { return l(op, new String[0], ints); }
	static Object[] l(int op, String s, int... ints) { return l(op, new String[] { s }, ints); }
	static String[] s(String... s) { return s; }

	// builds a script in memory as loadScript would, with the closing Empty line
	static ObjectTable script(Object[]... lines)
	{
		ObjectTable t = new ObjectTable(null);
		t.name = "test" + count++;
		// One line more than given, for the closing Empty line (opcode 25).
		t.lineCount = lines.length + 1;
		t.opcodes = new short[t.lineCount];
		t.stringArgs = new String[t.lineCount][];
		t.intArgs = new int[t.lineCount][];
		for (int i = 0; i < t.lineCount; i++)
		{
			Object[] line = i < lines.length ? lines[i] : l(25);
			t.opcodes[i] = ((Integer)line[0]).shortValue();
			t.stringArgs[i] = (String[])line[1];
			t.intArgs[i] = (int[])line[2];
		}
		return t;
	}

	// run: looping, so it goes on in the same call until a gate, a wait or a backward jump; step: a line an update
	static ObjectTable run(Object[]... lines) { return register(script(lines), true); }
	static ObjectTable step(Object[]... lines) { return register(script(lines), false); }
	/**
	 * Set while a test holds the game thread itself; register then neither hides the canvas nor
	 * taps to resume it.
	 */
	static boolean held;

	// registered with the game thread held (hidden canvas; the next key resumes it)
	static ObjectTable register(ObjectTable t, boolean looping)
	{
		GameCanvas canvas = CreditsGame.instance.canvas;
		t.looping = looping;
		if (!held)
			canvas.hideNotify();
		ScriptManager.registerScript(t);
		if (!held)
			tap(canvas, 0);
		return t;
	}

	static void tap(GameCanvas c, int key) { c.keyPressed(key); c.keyReleased(key); }

	static void waitFor(String what, BooleanSupplier c) throws Exception
	{
		// Up to 300 polls 20 ms apart, about six seconds, before the assert reports what was
		// awaited.
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(what, c.getAsBoolean());
	}

	static void end(ObjectTable t) throws Exception { waitFor("script ends: " + t, () -> !t.running); }
	static int var(String name) { return DialogManager.getGlobal(name).getValue(); }
	static GameSetting get(String name) { return DialogManager.getGlobal(name); }

	// a press the game loop consumes, then the release
	void key(int code) throws Exception
	{
		this.game.onKeyPressed(code);
		// Released only after the loop has taken the press (heldKey back to 0); otherwise the
		// press could be lost.
		waitFor("key taken", () -> GameConfig.heldKey == 0);
		this.game.onKeyReleased(code);
	}

	/**
	 * One frame drawn off screen on a fresh 176 x 220 image.
	 */
	void render() { this.game.renderFrame(Image.createImage(176, 220).getGraphics()); }

	@Test
	public void textBoxTimedDialogAndStoryScreen() throws Exception
	{
		// Sets n = 3 and shows a text box whose [n] is filled in from n. It then waits, and sets
		// after = 1 only once the box has closed.
		ObjectTable t = run(l(0, "n", 3), l(9, "a Rred [n]D word and more words to fill three lines of the box and then a second page of plain words here.", 0, 0), l(10), l(0, "after", 1));
		assertTrue(GameConfig.textBoxShown && CreditsGame.centerAnim != null && CreditsGame.regions.length >= 4);
		assertEquals(GameConfig.categories[0].label, CreditsGame.titleText);
		assertEquals(GemColors.colorValues[1], GameConfig.textColors[1]);
		// The first line has the markup taken out and 3 put in for [n]; the text runs past three
		// lines, so it gets a second page.
		assertTrue(GameConfig.textLines[0].startsWith("a red 3 word") && GameConfig.textLines.length > 3);
		render();
		assertTrue("typing", CreditsGame.charsShown > 0);
		int presses = 0;
		// Each fire press turns a page, and at least three presses pass before the box is gone.
		for (; presses < 12 && GameConfig.textBoxShown; presses++)
			key(FIRE);
		assertTrue(presses >= 3);
		end(t);
		assertEquals(1, var("after"));
		// system command 7: a dialog that closes by itself after areaWait updates
		t = run(l(71, s("0", "1", "Ggone soon", "3"), 7), l(0, "after", 2));
		assertTrue(CreditsGame.dialogOpen);
		end(t);
		assertTrue(!CreditsGame.dialogOpen && var("after") == 2);
		// Opcode 11 shows a story screen and opcode 12 waits for it; only then is told set to 1.
		t = run(l(11, s("S_01", "a story of many words that goes on for a while")), l(12), l(0, "told", 1));
		// the story screen scrolls up from the bottom; the right soft key skips it
		assertTrue(GameConfig.storyShown && this.game.overlayAnim != null);
		int y = GameConfig.scrollY;
		render();
		render();
		// Two frames move the text upward.
		assertTrue(GameConfig.scrollY < y);
		key(RIGHT_SOFT);
		assertFalse(GameConfig.storyShown);
		end(t);
		assertEquals(1, var("told"));
	}

	@Test
	public void choicesLandInChoiceAndAJumpTestsIt() throws Exception
	{
		ObjectTable t = step(l(15, s("pick", "a", "b", "c")), l(16), l(73, "choice", 1, 5), l(0, "picked", 0), l(14, 6), l(0, "picked", 1),
			l(17, s("Dsure?", "yes", "no")), l(18), l(1, "choice", 0, 10), l(0, "sure", 1));
		assertTrue(GameConfig.listShown && GameConfig.choices.length == 3);
		get("choice").setValue(0);
		// From 0: down to 1, down to 2, up to 1.
		key(DOWN); key(DOWN); key(UP);
		assertEquals(1, var("choice"));
		key(FIRE);
		waitFor("choice box", () -> GameConfig.choiceShown);
		assertTrue(var("picked") == 1 && "yes".equals(GameConfig.leftChoice));
		// Left soft picks yes, which sets choice to 0.
		key(LEFT_SOFT);
		end(t);
		assertTrue(var("choice") == 0 && var("sure") == 1);
	}

	@Test
	public void infoPopupsShowFromTheirTurnAndPersistentOnesHold() throws Exception
	{
		// A popup dated 0; once its turn comes, its start time is reset to now, as the next
		// assertion checks.
		TimedPopup old = new TimedPopup("old");
		old.startTime = 0;
		GameConfig.messageQueue.addElement(old);
		waitFor("shown", () -> GameConfig.popup == old);
		assertTrue(System.currentTimeMillis() - old.startTime < 1000);
		run(l(35, "hello", 0), l(35, "stay", 1));
		waitFor("persistent one", () -> GameConfig.popup != null && GameConfig.popup.persistent);
		ObjectTable t = step(l(0, "held", 1), l(0, "held", 2));
		// The persistent popup holds the step script after its first line.
		Thread.sleep(300);
		assertEquals(1, var("held"));
		// Left soft dismisses it, and the script goes on.
		key(LEFT_SOFT);
		end(t);
		assertEquals(2, var("held"));
		DialogManager.addPopup("queued", false);
		// Opcode 36 empties the message queue.
		run(l(36));
		assertEquals(0, GameConfig.messageQueue.size());
	}

	@Test
	public void scanInputTakesAnyKeyOrOnlyListedOnes() throws Exception
	{
		// Opcode 19 with no ints takes any key; with 56 and 53 it takes only those codes.
		ObjectTable t = step(l(19), l(19, 56, 53));
		assertTrue(GameConfig.scanningKey);
		this.game.onKeyPressed(52); this.game.onKeyReleased(52);
		waitFor("any key", () -> t.line == 1);
		// The key code lands in the global input: 52 is key 4.
		assertEquals(52, var("input"));
		this.game.onKeyPressed(49); this.game.onKeyReleased(49);
		Thread.sleep(300);
		assertEquals("a key not listed keeps it waiting", 1, t.line);
		this.game.onKeyPressed(53); this.game.onKeyReleased(53);
		end(t);
		// 53 is listed, so the script ends and scanning stops.
		assertTrue(var("input") == 53 && !GameConfig.scanningKey);
	}

	@Test
	public void callsLocalsAndBuiltInVariables() throws Exception
	{
		ObjectTable t = run(l(0, "r", 0), l(0, "tmp", 1), l(61, "6", N), l(61, "21", N), l(66), l(14, 10),
			l(67, "tmp", N), l(30, "fightResult", 4, 4), l(0, "money", 1234), l(52),
			l(62, "a", N), l(60, "loc", 2), l(4, s("r", "a", "loc", "*", "1", "+")), l(63));
		end(t);
		// r = 21 * 2 + 1 in the method; Break leaves the script on its line
		assertTrue(var("r") == 43 && t.line == 9 && t.findLocal("a") == null && get("tmp") == null);
		assertTrue(var("fightResult") == 4 && Hero.money == 1234);
		// Setting weapon or armor equips slots 0 and 1 with those template numbers.
		run(l(0, "weapon", 1), l(0, "armor", 2));
		assertTrue(GameConfig.slots[0].templateIndex == 1 && GameConfig.slots[1].templateIndex == 2);
	}

	@Test
	public void questsMoveThroughTheirStates() throws Exception
	{
		Role ring = GameConfig.missions[0], map = GameConfig.missions[1];
		// Both quests start from state 0, so the result does not depend on earlier tests.
		ring.status = map.status = 0;
		run(l(20, 0), l(20, 1), l(21, 0), l(47, 1));
		assertTrue(ring.status == 2 && map.status == 3);
		assertFalse("taking quest 1 turns altMode off", GameConfig.altMode);
		assertEquals("only a dropped quest 0 tells", 0, GameConfig.messageQueue.size());
	}

	@Test
	public void systemCommandsItemsCreditsAndTutorials() throws Exception
	{
		int before = GameConfig.pool.items.size();
		ObjectTable t = run(l(71, "1,2", 5), l(71, "", 20), l(0, "past", 1));
		assertTrue(GameConfig.pool.items.size() > before && this.game.chainActive && this.game.animations[4] != null);
		Thread.sleep(300);
		assertEquals("the tutorial holds scripts", 2, t.line);
		// fire pressed: the map scene's handleKeys ends the tutorial
		GameConfig.heldKey = FIRE;
		// Two handleKeys calls with fire held end the tutorial.
		this.game.handleKeys();
		this.game.handleKeys();
		GameConfig.resetState();
		assertTrue(!this.game.chainActive && this.game.animations[4] == null);
		end(t);
		assertEquals(1, var("past"));
	}
	@Test
	public void loadScriptLayoutCacheAndSaveOrder() throws Exception
	{
		ObjectTable a = ScriptManager.loadScript("/talk", null, false);
		// The second call, with .sc and true, returns the cached table, whose name is stored with
		// .sc.
		assertSame(a, ScriptManager.loadScript("/talk.sc", null, true));
		assertEquals("/talk.sc", a.name);
		assertTrue(a.opcodes[a.lineCount - 1] == 25 && a.opcodes[2] == 9 && a.intArgs[2][0] == 3);
		// a saved entry: name, owner slot, line (as bind writes it)
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1); out.writeUTF("/talk.sc"); out.writeShort(3); out.writeShort(7);
		// Loading the entry finds the cached talk.sc and sets its line to 7.
		this.game.scriptManager.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(7, a.line);
		// The cached table is shared, so its line goes back to 0 for later tests that load
		// talk.sc.
		a.line = 0;
	}

	@Test
	public void jumpsCompareAndUnknownNamesJump() throws Exception
	{
		// each jump skips the DefConst after it when it jumps; an unknown name always jumps
		int[][] cases = { { 1, 0, 1 }, { 1, 5, 0 }, { 1, 4, 1 }, { 2, 5, 1 }, { 2, 4, 0 }, { 3, 5, 1 }, { 3, 6, 0 }, { 73, 5, 1 }, { 73, 4, 0 }, { 76, 6, 1 },
			{ 76, 5, 0 }, { 77, 4, 1 }, { 77, 5, 0 } };
		Object[][] lines = new Object[cases.length * 2 + 1][];
		lines[0] = l(0, "v", 5);
		for (int i = 0; i < cases.length; i++)
		{
			lines[1 + 2 * i] = l(cases[i][0], i == 0 ? "nobody" : "v", cases[i][1], 3 + 2 * i);
			lines[2 + 2 * i] = l(0, "ran" + i, 1);
		}
		end(run(lines));
		for (int i = 0; i < cases.length; i++)
			assertEquals("case " + i, cases[i][2] == 1, get("ran" + i) == null);
		// without a variable of that name: an entry's count, then a quest's state
		GameConfig.npcs[0].count = GameConfig.missions[0].status = 1;
		// Both jumps compare their value with 1 and match, so neither miss line runs.
		end(run(l(73, GameConfig.npcs[0].name, 1, 2), l(0, "miss", 1), l(73, GameConfig.missions[0].label, 1, 4), l(0, "miss", 1)));
		assertNull(get("miss"));
	}

	@Test
	public void expressionsArePostfixAndLookUpVariablesThenEntries() throws Exception
	{
		GameConfig.npcs[0].count = 4;
		String herb = GameConfig.npcs[0].name;
		// In postfix, x = 10 4 - 3 * y / and e adds an entry count to an unknown name. After a
		// local herb = 9, f reads the local.
		ObjectTable t = run(l(0, "x", 0), l(0, "y", 2), l(4, s("x", "10", "4", "-", "3", "*", "y", "/")), l(0, "e", 0), l(4, s("e", herb, "nothing", "+")),
			l(60, herb, 9), l(0, "f", 0), l(4, s("f", herb, "1", "+")));
		end(t);
		// x = (10 - 4) * 3 / y; e: an entry's count plus 0 for an unknown name; f: a local first
		assertTrue(var("x") == 9 && var("e") == 4 && var("f") == 10);
		// a negative result stays a number: (2 - 5) * 3
		end(run(l(0, "neg", 0), l(4, s("neg", "2", "5", "-", "3", "*"))));
		assertEquals(-9, var("neg"));
		// an entry as the target gets the count
		end(run(l(4, s(herb, "6"))));
		assertEquals(6, GameConfig.npcs[0].count);
	}

	@Test
	public void gatesHoldScriptsAndSetMultiCmdSkipsThem() throws Exception
	{
		// With gate 1 the script runs past the open text box; after gate 0, the shown box stops it
		// before g3.
		ObjectTable t = step(l(49, 1), l(9, "Dopen", 0, 0), l(0, "g2", 2), l(49, 0), l(0, "g3", 3));
		assertTrue(GameConfig.textBoxShown);
		assertEquals("ran past the open box", 2, var("g2"));
		Thread.sleep(300);
		assertNull(get("g3"));
		GameConfig.textBoxShown = false;
		end(t);
		// system command 14: the credits roll and hold even ungated scripts
		t = step(l(49, 1), l(71, "", 14), l(0, "g4", 4));
		Thread.sleep(300);
		assertTrue(this.game.endingActive && t.line == 2);
		this.game.endingActive = false;
		end(t);
		// Opcode 13 with 300 holds the script: 150 ms later, g5 is still unset.
		t = step(l(13, 300), l(0, "g5", 5));
		Thread.sleep(150);
		assertNull(get("g5"));
		end(t);
		// a looping script that polls with a backward jump goes round once an update
		t = step(l(49, 1), l(0, "poll", 0), l(1, "poll", 1, 2), l(0, "polled", 1));
		Thread.sleep(300);
		assertTrue(t.line == 2 && get("polled") == null);
		run(l(0, "poll", 1));
		end(t);
		assertEquals(1, var("polled"));
	}

	// map01 from a new game, the game thread held (hidden canvas) and the frames stepped here
	@Test
	public void talkTriggerAndSpriteOpcodesOnMap01() throws Exception
	{
		Graphics g = Image.createImage(176, 220).getGraphics();
		this.game.canvas.hideNotify();
		// Set so that register leaves the hidden canvas alone; the frames are stepped here
		// instead.
		held = true;
		Mover npc = null;
		try
		{
			this.game.stepContext.newGame();
			// These frames let the new game's loading finish before any check.
			frames(g, 25);
			Map map = this.game.stepContext.map;
			npc = map.spriteList.findSprite(3);
			// The player stands at the centre of tile (9, 6), facing direction 3 with fire held.
			// The test expects this to open talk.sc's box.
			GameConfig.player.setPosition(9 * 16 + 8, 6 * 16 + 8);
			GameConfig.player.direction = 3;
			GameConfig.heldKey = FIRE;
			frames(g, 4);
			assertTrue("talk.sc shows its box", GameConfig.textBoxShown && "Elder".equals(CreditsGame.titleText));
			GameConfig.textBoxShown = false;
			// Cleared so that the talk script does not hold the next one.
			ScriptManager.clearScripts();
			// Counts taken before the sprite opcodes, to check what they add and later remove.
			int layer1 = map.layer1Sprites.length;
			Active block = map.layer1Sprites[0];
			int anims = GameConfig.eventList.size();
			int triggers = map.triggers.size();
			run(l(68, 6, 1), l(69, s("ff", "ff0000"), 3), l(59, s("S_02", "glow"), 1, 88, 110, 0, 0), l(71, s("S_02", "ring"), 15, -1, 88, 60, 0, 0),
				l(5, 3, 192, 96), l(7, 3, 2), l(42, 3, 0), l(44, 3, 1), l(28, 3, 1), l(80, 3, 0, 2), l(79, 0), l(43, 3), l(39, 1, 0, 0),
				l(75, 200, 120), l(38, "S_03", 1, 100, 100, 1, 0, 0), l(71, s("S_03", "tag"), 12, 1, 60, 60, 1, 0, 0), l(24, "/mapdemo", 0, 160, 128, 16, 16, 1, 3, 0),
				l(72, 0, 10, 100, 90), l(0, "done", 1));
			assertTrue(npc.x == 200 && npc.direction == 2 && !npc.visible && npc.effectActive && npc.dustFrame == 1 && npc.effectFrame == 1);
			assertTrue(npc.turnPending && !GameConfig.player.locked && GameConfig.focusSlot == 3 && !block.visible);
			assertTrue(CreditsGame.shakeTime == 12 && CreditsGame.flashTime == 6 && GameConfig.eventList.size() == anims + 2);
			assertTrue(map.layer1Sprites.length == layer1 + 2 && map.triggers.size() == triggers + 1);
			// The letterbox from opcode 72 holds the script until frames run.
			assertNull("the letterbox holds the script", get("done"));
			frames(g, 30);
			// After 30 frames the bars stand at 22 and the script finishes.
			assertTrue(this.game.barTop == 22 && var("done") == 1);
			run(l(71, "tag", 13), l(74, "glow", N), l(71, "ring", 16), l(53, 3, 0), l(6, 3, 32, 0), l(72, 0, 0, 100, 100));
			// One added layer-1 sprite is gone and the event list is back to its count; the NPC's
			// offset is now 32.
			assertTrue(map.layer1Sprites.length == layer1 + 1 && npc.offsetX == 32 && GameConfig.eventList.size() == anims);
			frames(g, 30);
			run(l(46, 3, 192, 128));
			assertTrue(npc.hasPath());
		}
		finally
		{
			// an idle NPC never walks its path, which would hold every later script
			npc.clearPath();
			held = false;
			ScriptManager.clearScripts();
			// resetCurtain and a fire tap put the curtain back and resume the game thread for
			// later tests.
			this.game.resetCurtain();
			tap(this.game.canvas, FIRE);
		}
	}

	void frames(Graphics g, int n)
	{
		// Each step updates the scripts, then the scene, then draws, in the order a game tick
		// uses.
		for (int i = 0; i < n; i++, this.game.renderFrame(g))
		{
			this.game.scriptManager.updateAll();
			this.game.updateScene();
		}
	}
}
