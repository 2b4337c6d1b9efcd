/*
 * Drives the whole game for one run. It owns the scene objects, switches between them through
 * setState, and plays music for each change of scene. Each frame, tick handles dialog timing,
 * input for the modal boxes, script updates and the current scene's update. renderFrame draws, in
 * this order: the screen shake, a loading screen with a random tip, the scene, the curtain bars,
 * dialogs, modal boxes, popups, a full-screen flash and the ending credits roll, so later layers
 * cover earlier ones. A key-combo tutorial works across handleKeys, drawKeyHints and the key press
 * and release hooks. Most of the state it shares lives in static fields of GameConfig.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * The constructor stores the single game object in the static instance field; the static helpers
 * and the dialog fields below are shared through it and through GameConfig.
 */
public final class CreditsGame extends BaseGame {
	
	public TitleState titleState;
	public StepContext stepContext;
	
	public DisplaySettings displaySettings;
	
	public ScriptManager scriptManager;
	
	public StateRouter router;
	
	public MusicPlayer music;
	
	/**
	 * Starts as a DefaultState, so the first setState call in the constructor already has a
	 * non-null scene to record as previousState.
	 */
	public Scene currentState = new DefaultState();
	public Scene previousState;

	private boolean stateChanged;
	
	
	public static CreditsGame instance;
	
	/**
	 * The constructor puts stepContext and level in this list, in that order.
	 */
	public Vector layers = new Vector();
	
	public Level level;
	
	/**
	 * While true, onKeyPressed records when a press starts and onKeyReleased clears half-finished
	 * key states. clearAnimations turns it off, and restarting the last lesson turns it back on.
	 */
	public boolean chainActive = false;
	/**
	 * Four tutorial lessons, each tied to slots of keyStates: lesson 0 is the arrows (slots 0 to
	 * 3), lesson 1 is fire (slot 4), lesson 2 is digits 1, 3 and 7 (slots 5 to 7), and lesson 3 is
	 * digit 9 (slot 8).
	 */
	public boolean[] comboLessons = new boolean[4];
	/**
	 * Keeps pressTime from being moved by further press events until a release clears the latch.
	 */
	private boolean pressLatched;
	private long pressTime = 0L;


	/**
	 * Parallel to keyStates, one hint animation per slot. A slot's state is 0 when it is not done,
	 * 1 when the key was held too briefly, and 2 when it is done.
	 */
	public AnimationPlayer[] animations = new AnimationPlayer[9];
	public int[] keyStates = new int[9];

	/**
	 * centerAnim, regions and titleText are set elsewhere and read by both dialog drawing paths.
	 * regions[3] places the title, and regions[0] onward place the text lines.
	 */
	public static AnimationPlayer centerAnim;
	public static Region[] regions;
	public static String titleText;

	public String currentMusicName;
	/**
	 * When false, playMusic first asks MusicPlayer to pick the next song. setState clears it, and
	 * it is set again once a player has been chosen.
	 */
	public boolean musicRequested = false;
	
	/**
	 * Turns on the credits roll at the end of renderFrame. tick turns it off again only after the
	 * last page is reached and a key is active.
	 */
	public boolean endingActive = false;
	public boolean skipIntro;
	private boolean finished_free = false;
	/**
	 * Measured once from the small font. A third of it is the left margin for titles, and two
	 * thirds of it set how far from the right edge the names column starts.
	 */
	private int columnWidth = GameConfig.smallFont.stringWidth("《侠探秘籍》");
	
	public static int padding = 24;
	/**
	 * Credits fade state: index_color indexes colorTable, index_y counts frames, pase is the frame
	 * at which the full-white hold ends, index_page is the current page of info, and times is the
	 * number of frames per page.
	 */
	private int index_color = 0;
	private int index_y = 0;
	private int pase = 0;
	private int index_page = 0;
	private int times = 60;
	/**
	 * Blocks the credits from advancing while it is below 20. It is set to 0 when a page has faded
	 * back to black, which gives a gap of about 20 frames between pages.
	 */
	private int index_change = 20;
	/**
	 * Eleven grey levels that fade from black up to white at index 5 and back down to black at
	 * index 10.
	 */
	private int[] colorTable={0x000000,0x333333,0x666666,0x999999,0xcccccc,0xffffff,0xcccccc,0x999999,
			   0x666666,0x333333,0x000000};

	private String enString = "《狄仁杰剑侠闯江湖》";
	/**
	 * Credits pages. Each page is a list of groups, and each group's first string is a title
	 * followed by its entries. showFreeText lays pages 0 to 8 out in two columns and uses its own
	 * layout for pages 9, 10 and 11. The last page is also the end point of the roll.
	 */
	private String[][][] info = {
		{
			{"策划", "阿木"},
			{"人设", "石 大山", "林 一凡", }
		},
		{
			{"动作设计", "吴 晓东", "郑 远", "孙 明", "夏木小舟", "陈 立新"}
		}, 
		{
			{"场景设计", "夏木小舟"},
			{"头像设计", "郑 远"}
		}, 
		{
			{"剧情", "阿木"},
			{"地图", "阿木", "robin"}
		}, 
		{
			{"脚本", "阿木"}, 
			{"动画", "阿木"}
		},
		{
			{"引擎", "cat"}, 
			{"主程序", "何 文博"}
		}, 
		{
			{"辅程序", "罗 子轩"}, 
			{"后期制作", "罗 子轩", "阿木"}
		}, 
		{
			{"音乐", "曹 宁", "邓 雪"}
		}, 
		{
			{"测试", "彭 飞", "蒋 海波", "韦 思远", "潘 建国"}
		}, 
		{
			{"仅代表个人鸣谢", "上海爱丽丝幻乐团", "FALCOM", "你们懂的"}
		}, 
		{
			{"示例工作室 版权所属", "2011"}
		}, 
		{
			{"感谢您的参与", "请按任意键返回"}
		}, 
	};
	
	/**
	 * Target and current edges of the curtain. Both start at the full screen, so no bars are drawn
	 * until a target is moved inward.
	 */
	public int barLeftTarget, barTopTarget, barRightTarget = GameConfig.screenWidth, barBottomTarget = GameConfig.screenHeight,
			barLeft, barTop, barRight = GameConfig.screenWidth, barBottom = GameConfig.screenHeight;
	/**
	 * shakeTime is the number of shake frames left. With shakeMode 1 a horizontal offset is added.
	 * The code passes shakeX as the vertical offset and shakeY as the horizontal one to translate.
	 */
	public static int shakeTime;
	public static byte shakeMode;
	private int shakeX, shakeY;
	/**
	 * topToSnd is the direction of shakeX: true while it is decreasing. isChange flips each time
	 * shakeX drops below 0 and picks the sign of the horizontal offset in mode 1.
	 */
	private boolean topToSnd = true;
	private boolean isChange = true;

	/**
	 * Frames of flash left. Even counts fill with flashColorA and odd counts with flashColorB.
	 */
	public static int flashTime;
	public static int flashColorA, flashColorB;

	/**
	 * While below 100, renderFrame shows only the loading screen, and updateScene does not run the
	 * scene. Progress goes up by 5 per frame while it is below introTarget.
	 */
	public static int introProgress = 100;
	public static int introTarget;
	private AnimationPlayer introAnim;
	
	/**
	 * Random index into tips. Math.abs is applied after the remainder, so a negative random value
	 * still gives an index from 0 to tips.length - 1.
	 */
	private int lineIndex=0;
	private String[] tips={
			"返回大地图时会自动记录在第二存档",
			"左软键进入系统菜单，可分配人物属性",
			"左软键进入系统菜单，可升级技能",
			"左软键进入系统菜单，可查看装备图鉴",
			"在城镇中找铁匠可以强化装备",
			"财神会出售各种珍稀道具",
			"如果拿到了神秘钥匙，可以用来开宝箱",
			"神秘宝箱中有一定几率获得最强武器的强化素材",
			"将药品设为快捷键，生命或真气低于50%后可以自动吃药",
			"浴火凤凰可以无视地形任意移动",
			"在世界地图按0键可以存档",
			"如果不知道要做什么，可以按左软键查看任务",
			"升级后一定要记得分配属性",
			"50连击、100连击可获得心法奖励",
			"状态菜单中的蓝色属性是装备附加的额外奖励",
			"等级低于敌人太多的话，战斗难度会加大",
			"等级高于敌人太多的话，获得经验会减少",
			"财神那里出售各种强化素材",
			"按右软键可跳过剧情对话",
	};
	/**
	 * The current tip split into display lines by wrapText.
	 */
	private Vector lines = new Vector();
	
	/**
	 * Hides only the scene render; curtain, dialogs, popups and the ending are still drawn.
	 */
	private boolean sceneHidden;
	/**
	 * Flips on each completion of lesson 3. The first completion restarts the lesson and the
	 * second one ends it.
	 */
	private boolean humanMode = false;
	
	/**
	 * The story text moves up by scrollStep pixels once every scrollPeriod frames. scrollPhase
	 * counts the frames in between.
	 */
	private int scrollStep = 1;
	private int scrollPhase;
	private int scrollPeriod = 2;
	public AnimationPlayer overlayAnim;
	private int spare = 0;
	/**
	 * Index of the first text line on the current dialog page. It goes up by maxLines when the
	 * page turns and goes back to 0 when the box closes.
	 */
	private int lineStart;
	/**
	 * Three lines per page. renderFrame briefly raises it to draw every line of a list box and
	 * then puts it back.
	 */
	private static int maxLines = 3;
	/**
	 * Typewriter count. Each draw call adds one, so one more character shows per frame.
	 */
	public static int charsShown;
	private static int margin = 5;
	/**
	 * Evaluated once at class load with maxLines 3 and margin 5: three line heights plus 10
	 * pixels.
	 */
	private static int boxHeight = GameConfig.lineHeight * CreditsGame.maxLines + (CreditsGame.margin << 1);
	public static int outset = 25;
	/**
	 * dialogOpen shows the timed dialog. dialogDone marks that all its pages have been typed.
	 * areaWait and textWait count frames: areaWait before the dialog closes, textWait before the
	 * next page.
	 */
	public static boolean dialogOpen = false;
	private static boolean dialogDone = false;
	public static int areaWait = 10;
	private static int textWait = 5;
	
	GameCanvas canvas;
	
	/**
	 * While true, tick returns at once. exit sets it and resume clears it.
	 */
	private boolean paused;
	public boolean released = false;

	/**
	 * Each subsystem gets this game object. Only stepContext and scriptManager are registered with
	 * the router.
	 */
	public CreditsGame() {
	
		titleState = new TitleState(this);
		stepContext = new StepContext(this);
		displaySettings = new DisplaySettings(this);
		router = new StateRouter(this);
		level = new Level(this);
		scriptManager = new ScriptManager(this);
		
		layers.addElement(stepContext);
		layers.addElement(level);
		
		router.states.addElement(stepContext);
		router.states.addElement(scriptManager);
		// Enters the title scene without calling exit on the initial DefaultState and without
		// starting music.
		setState(titleState, false, true, false);
		
		instance = this;
		lineIndex = Math.abs(RandomUtil.next() % tips.length);
		String string = tips[lineIndex];
		// Wraps the first tip so a loading screen has text before any random tip is picked in
		// renderFrame.
		wrapText(string, GameConfig.viewWidth - 30);
		
		
	}
	/**
	 * Runs in three phases: keys that belong to an active lesson are passed to
	 * GameConfig.resetState, finished lessons are closed, and then the current key is recorded. A
	 * key recorded in one call only finishes its lesson on the next call.
	 */
	public final void handleKeys() {
		// The checks form an else-if chain, so only the first active lesson among 0 to 2 can
		// trigger resetState for a key.
		if (comboLessons[0] && (GameConfig.keyDigit() == 1 || GameConfig.keyDigit() == 3
				|| GameConfig.keyDigit() == 7 || GameConfig.keyDigit() == 9 || GameConfig.isFireKey())) {
			GameConfig.resetState();
		} else if (comboLessons[1] && (GameConfig.keyDigit() == 1 || GameConfig.keyDigit() == 3
				|| GameConfig.keyDigit() == 7 || GameConfig.keyDigit() == 9)) {
			GameConfig.resetState();
		} else if (comboLessons[2] && GameConfig.keyDigit() == 9) {
			GameConfig.resetState();
		}
		
		if (comboLessons[0]) {
			if (isGroupDone(0)) {
				comboLessons[0] = false;
				clearAnimations();
			}
		}
		if (comboLessons[1]) {
			if (isGroupDone(1)) {
				comboLessons[1] = false;
				clearAnimations();
			}
		}
		if (comboLessons[2]) {
			if (isGroupDone(2)) {
				comboLessons[2] = false;
				clearAnimations();
			}
		}
		// On the first completion, clearAnimations turns chainActive off. The branch below then
		// turns it back on, reopens lesson 3 with a new 9-key prompt and resets slot 8. The second
		// completion only clears humanMode.
		if (comboLessons[3]) {
			if (isGroupDone(3)) {
				comboLessons[3] = false;
				clearAnimations();
				if (!humanMode) {
					DialogManager.addPopup("按9键变回人身",false);
					chainActive = true;
					comboLessons[3] = true;
					if (animations[animations.length - 1] == null) {
						animations[animations.length - 1] = new AnimationPlayer("/A_13");
					}
					keyStates[animations.length - 1] = 0;
					humanMode = true;
				} else {
					humanMode = false;
				}
			}
		}

		// Arrow keys go through markKey, so the hold time counts. Fire and the digit keys are
		// marked done at once.
		if (comboLessons[0]) {
			if (GameConfig.isUpKey()) {
				markKey(0);
			} else if (GameConfig.isDownKey()) {
				markKey(3);
			} else if (GameConfig.isLeftKey()) {
				markKey(1);
			} else if (GameConfig.isRightKey()) {
				markKey(2);
			}
		}
		if (comboLessons[1]) {
			if (GameConfig.isFireKey()) {
				keyStates[4] = 2;
			}
		}
		if (comboLessons[2]) {
			switch (GameConfig.keyDigit()) {
			case 1:
				keyStates[5] = 2;
				break;
			case 3:
				keyStates[6] = 2;
				break;
			case 7:
				keyStates[7] = 2;
				break;
			}
		}
		if (comboLessons[3]) {
			if (GameConfig.keyDigit() == 9) {
				keyStates[8] = 2;
			}
		}
	}
	/**
	 * Ends any lesson chain. It releases every hint animation and empties their slots, and
	 * drawKeyHints skips empty slots.
	 */
	private void clearAnimations() {
		chainActive = false;
		for (int i=0;i<animations.length;i++) {
			if (animations[i] != null) {
				animations[i].release();
				animations[i] = null;
			}
		}
	}
	/**
	 * Returns true only when every slot of the group is 2. Group 2 checks slots 5 to 7, stopping
	 * before the last slot. An unknown group number returns true.
	 */
	private boolean isGroupDone(int group) {
		switch (group) {
		case 0:
			for (int i = 0; i < 4; i++) {
				if (keyStates[i] != 2) {
					return false;
				}
			}
			break;
		case 1:
			if (keyStates[4] != 2) {
				return false;
			}
			break;
		case 2:
			for (int i = 5; i < keyStates.length - 1; i++) {
				if (keyStates[i] != 2) {
					return false;
				}
			}
			break;
		case 3:
			if (keyStates[keyStates.length - 1] != 2) {
				return false;
			}
			break;
		}
		return true;
	}
	/**
	 * A key counts as done only after being held 500 ms from the latched press time. For example,
	 * 300 ms gives state 1, which a release resets to 0, and 600 ms gives state 2. A state of 2 is
	 * never lowered here. If no press was recorded, pressTime is 0, so the difference is huge and
	 * the key is marked done at once.
	 */
	private void markKey(int i) {
		if (System.currentTimeMillis() - pressTime >= 500L) {
			keyStates[i] = 2;
		} else if (System.currentTimeMillis() - pressTime < 500L
				&& keyStates[i] != 2) {
			keyStates[i] = 1;
		}
	}
	
	/**
	 * All hints are drawn at the player's screen position, which is the world position minus the
	 * map camera. State 0 plays sequence i of the slot's animation and state 1 plays sequence i +
	 * 9. Slots in state 2 are not drawn.
	 */
	public final void drawKeyHints(Graphics graphics) {
		if (comboLessons[0]) {
			for (int i = 0; i < 4; i++) {
				switch (keyStates[i]) {
				case 0:
					if (animations[i] != null) {
						animations[i].play(i, -1);
						animations[i].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
					}
					break;
				case 1:
					for (int j = 0; j < 4; j++) {
						if (animations[i] != null) {
							animations[i].play(i + 9, -1);
							animations[i].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
						}
					}
					break;
				default:
					break;
				}
			}
		}

		if (comboLessons[1]) {
			switch (keyStates[4]) {
			case 0:
				if (animations[4] != null) {
					animations[4].play(4, -1);
					animations[4].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
				}
				break;
			case 1:
				if (animations[4] != null) {
					animations[4].play(13, -1);
					animations[4].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
				}
				break;
			default:
				break;
			}
		}
		if (comboLessons[2]) {
			for (int i = 5; i < 8; i++) {
				switch (keyStates[i]) {
				case 0:
					if (animations[i] != null) {
						animations[i].play(i, -1);
						animations[i].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
					}
					break;
				case 1:
					if (animations[i] != null) {
						animations[i].play(i + 9, -1);
						animations[i].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
					}
					break;
				default:
					break;
				}
			}
		}
		if (comboLessons[3]) {
			switch (keyStates[8]) {
			case 0:
				if (animations[8] != null) {
					animations[8].play(8, -1);
					animations[8].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
					return;
				}
				break;
			case 1:
				if (animations[8] != null) {
					animations[8].play(17, -1);
					animations[8].draw(graphics, GameConfig.player.x - stepContext.map.cameraX, GameConfig.player.y - stepContext.map.cameraY);
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * The black fill clears the previous frame. Everything after it draws on top in order, so the
	 * flash and the ending cover all earlier layers.
	 */
	public final void renderFrame(Graphics graphics) {

		graphics.setFont(GameConfig.smallFont);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		
		// Example with the default mode, starting from shakeX = 0: -2 flips the direction, then 0,
		// then 2 flips it back, so the offset swings from -2 to 2. In mode 1 the turn-around
		// happens at 0, so it swings between 0 and -2, and shakeY copies the value with a sign set
		// by isChange and topToSnd.
		if (shakeTime > 0) {
			shakeTime--;
			if (topToSnd) {
				shakeX -= 2;
				if (shakeX < 0) {
					topToSnd = false;
					isChange = !isChange;
				}
			}else {
				shakeX += 2;
				if (shakeMode == 1) {
					if (shakeX >= 0) {
						topToSnd = true;
					}
				} else if (shakeX > 0) {
					topToSnd = true;
				}
			}
			if (shakeMode == 1) {
				if (isChange) {
					shakeY = topToSnd ? shakeX : -shakeX;
				} else {
					shakeY = topToSnd ? -shakeX : shakeX;
				}
			}
			graphics.translate(shakeY, shakeX);
		}
		// While the intro runs, nothing else is drawn, not even popups or the ending. Once
		// progress reaches introTarget but is still under 100, the frame stays black.
		if (introProgress < 100) {
			if (introProgress < introTarget) {
				introProgress += 5;
				if (introAnim == null) {
					introAnim = new AnimationPlayer("/A_09");
				}
				if (introAnim != null) {
					introAnim.play(0, -1);
					introAnim.draw(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
				}
				for (int i = 0; i < lines.size(); i++) {
					GraphicsUtil.drawText(graphics, (String) lines.elementAt(i), GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 100 + i * GameConfig.lineHeight,
							Graphics.BASELINE | Graphics.HCENTER);
				}
				// Reached only when the +5 steps land exactly on 100. It picks and wraps the next
				// tip, clears the target and frees the intro animation.
				if (introProgress == 100) {
					lineIndex = Math.abs(RandomUtil.next() % tips.length);
					String string = tips[lineIndex];
					wrapText(string, GameConfig.viewWidth - 30);
					introTarget = 0;
					introAnim.release();
					introAnim = null;
				}
			}
			return;
		}
		if (!sceneHidden) {
			if (currentState != null) {
				currentState.render(graphics);
			}
		}
		// Drawn twice, so the curtain bars move two pixels per frame in a StepContext scene.
		if (currentState instanceof StepContext) {
			drawCurtain(graphics);
			drawCurtain(graphics);
		}
		
		
		
		// The title is centred over regions[3]. Region coordinates are offset by half the view
		// size, which places them relative to the centre of the view.
		if (dialogOpen) {
			if (centerAnim != null) {
				centerAnim.play();
				centerAnim.draw(graphics, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1);
			}
			graphics.setColor(0xFFFFFF);
			graphics.drawString(titleText, regions[3].x + regions[3].width / 2 - GameConfig.smallFont.stringWidth(titleText) / 2 + GameConfig.viewWidth / 2, regions[3].y + GameConfig.viewHeight / 2,
					0);
			drawTypingRegions(graphics);
		}
		
		// Entries of GameConfig.eventList are cast to AnimationEntry and painted only while a
		// StepContext is the scene.
		if (currentState instanceof StepContext) {
			for (int i = 0; i < GameConfig.eventList.size(); i++) {
				AnimationEntry effect = (AnimationEntry) GameConfig.eventList.elementAt(i);
				effect.paint(graphics, 0, 0); 
			}
		}
		
		// At most one modal box is drawn per frame, with priority text box, then choice, then
		// list, then story.
		if (GameConfig.textBoxShown) {
			if (centerAnim != null) {
				centerAnim.play();
				centerAnim.draw(graphics, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1);
			}
			graphics.setColor(0xFFFFFF);
			graphics.drawString(titleText, regions[3].x + regions[3].width / 2 - GameConfig.smallFont.stringWidth(titleText) / 2 + GameConfig.viewWidth / 2, regions[3].y + GameConfig.viewHeight / 2,
					0);
			drawTypingRegions(graphics); 
		} else if (GameConfig.choiceShown) {
			// The choice box starts 60 pixels above the bottom. The typed text starts one margin
			// below the box top, and the two option labels sit in the bottom corners.
			GraphicsUtil.drawBox(graphics, 0, GameConfig.screenHeight - 60, GameConfig.screenWidth, boxHeight);
			drawTyping(graphics, outset, GameConfig.screenHeight - boxHeight + margin);
			GraphicsUtil.drawText(graphics, GameConfig.leftChoice, outset, GameConfig.screenHeight - margin, Graphics.BOTTOM | Graphics.LEFT);
			GraphicsUtil.drawText(graphics, GameConfig.rightChoice, GameConfig.screenWidth - outset, GameConfig.screenHeight - margin, Graphics.BOTTOM | Graphics.RIGHT);

		} else if (GameConfig.listShown) {
			
			// Height is one line per text line, one per choice, plus one spare line. Example: 2
			// text lines, 3 choices and a line height of 20 give 120 pixels, centred vertically,
			// with a width of three quarters of the screen starting one eighth in.
			int boxH = (GameConfig.textLines.length + GameConfig.choices.length + 1) * GameConfig.lineHeight;
			GraphicsUtil.drawBox(graphics, GameConfig.screenWidth >> 3, (GameConfig.screenHeight - boxH) >> 1,
					((GameConfig.screenWidth >> 2) * 3), boxH);			
			// Raised so that drawTyping shows every text line, then put back to 3 because the
			// paging in tick counts three lines per page.
			maxLines = GameConfig.textLines.length;
			drawTyping(graphics, outset + (GameConfig.screenWidth >> 3), margin + ((GameConfig.screenHeight - boxH) >> 1));
			maxLines = 3;
			
			for (int i = 0; i < GameConfig.choices.length; i++) {
				// The selected choice is the value of a shared setting read through
				// DialogManager.getGlobal; that row is drawn red and the others white.
				GameSetting setting = DialogManager.getGlobal(Constants.names[2]);
				if (setting.getValue() == i) {
					graphics.setColor(0xFF0000);
				} else {
					graphics.setColor(0xFFFFFF);
				}
				GraphicsUtil.drawText(graphics, GameConfig.choices[i], GameConfig.screenWidth >> 2, ((GameConfig.screenHeight - boxH) >> 1) + GameConfig.lineHeight / 2 + (GameConfig.textLines.length + i) * GameConfig.lineHeight,
						Graphics.TOP | Graphics.LEFT);
			}
		} else if (GameConfig.storyShown) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			graphics.setColor(0xFFFFFF);
			for (int i = 0; i < GameConfig.textLines.length; i++) {
				// Only lines whose top lies strictly between 0 and the screen height are drawn.
				if ((GameConfig.scrollY + i * graphics.getFont().getHeight()) > 0
						&& (GameConfig.scrollY + i * graphics.getFont().getHeight()) < GameConfig.screenHeight) {
					GraphicsUtil.drawText(graphics, GameConfig.textLines[i], GameConfig.scrollX, GameConfig.scrollY + i * graphics.getFont().getHeight(),
							Graphics.TOP | Graphics.LEFT);
				}
			}
			if (overlayAnim != null) {
				overlayAnim.play(0, -1);
				overlayAnim.draw(graphics, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1);
			}
			// With scrollPeriod 2 the text moves on every second frame. At scrollStep 1 that is
			// half a pixel per frame on average.
			scrollPhase = (scrollPhase + 1) % scrollPeriod;
			if (scrollPhase == 0) {
				GameConfig.scrollY -= scrollStep;
			}
			// Once the bottom of the last line has passed above the screen, the story closes
			// itself.
			if (GameConfig.scrollY + GameConfig.textLines.length * graphics.getFont().getHeight() < 0) {
				clearOverlay();
			}
			graphics.setColor(0xFFFFFF);
			GraphicsUtil.drawText(graphics, "跳过", GameConfig.screenWidth, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}
		// If nothing is showing and messages are queued, the first one is promoted. An expired
		// popup is replaced by the next one, or cleared when the queue is empty. Drawing happens
		// only in the not-expired branch, so a newly promoted popup first appears on the next
		// frame.
		if (!GameConfig.popupShown) {
			if (GameConfig.messageQueue.size() > 0) {
				advanceMessage();
			}
		} else {
			if (
			(System.currentTimeMillis() - GameConfig.popup.startTime > GameConfig.popup.duration  )) {
				advanceMessage();
			} else {

				GameConfig.popup.drawPopup(graphics);
			}
		}
		if (flashTime > 0) {
			if (flashTime % 2 == 0) {
				graphics.setColor(flashColorA);
			} else {
				graphics.setColor(flashColorB);
			}
			graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			flashTime--;
		}

		// Each page fades in over 10 frames, stays white until frame 50 of its 60-frame slot, then
		// fades out over 8 frames. After that, index_change stops the counter for about 20 black
		// frames.
		if(endingActive){
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			graphics.setColor(0xffffff);
			graphics.drawString(enString, GameConfig.screenWidth>>1, GameConfig.screenHeight>>2, Graphics.TOP|Graphics.HCENTER);
			if(index_change > 19 && !finished_free){
				index_y++;
				// Every 60 counted frames the page moves on, except on the last page, and the
				// colour drops back to black.
				if(index_y % times == 0){
					if (index_page != info.length - 1) {
						index_page++;
					}
					index_color=0;
				}
				else{
					// At the white middle step the divisor becomes pase, which is larger than
					// index_y until they are equal. Example: page 0 turns white at frame 10, pase
					// becomes 50, and the fade-out starts at frame 50.
					int step = (index_color == (colorTable.length /2) ?pase :2);
					if(index_y % step == 0){
						// On the last page the first colour step ends the roll. finished_free then
						// stops the counter, and the page is drawn in white.
						if(index_page == info.length - 1){
							System.out.println("last ......");
							finished_free = true;
							graphics.setColor(0xffffff);
						}
						else{
							index_color++;
						}
						if((index_color == colorTable.length / 2) && index_page != info.length - 1){
							pase = index_y + 40;
						}
						// At index 10, the black end of the table, the pause counter restarts from
						// 0.
						if(index_color == 10){
							index_change = 0;
							System.out.println("index_color == 9");
						}
					}
				}
			}
			if(index_change < 20)
				index_change ++;
			graphics.setColor(colorTable[index_color]);
			// The last page is always white, whatever the current fade step is.
			if(index_page == info.length - 1){
				graphics.setColor(0xffffff);
			}
			showFreeText(graphics, index_page);
		}
	}

	// Draws one credits page: titles in the left column, names in the right one.
	private void showFreeText(Graphics graphics, int page) {
		// Each break below leaves only the switch, so every string of every group is drawn. Titles
		// (j = 0) go in the left column. Entries go j lines below half the screen height, and
		// groups after the first are shifted down a fixed two lines whatever their index.
		for (int i = 0; i < info[page].length; i++) {
			for (int j = 0; j < info[page][i].length; j++) {
				switch (page) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					if (info[page].length > 1) {
						if (j < 1) {
							graphics.drawString(info[page][i][j], columnWidth / 3,
									GameConfig.screenHeight / 2 + (i > 0 ? 2 * GameConfig.lineHeight : 0), Graphics.TOP | Graphics.LEFT);
							break;
						}
						graphics.drawString(info[page][i][j], GameConfig.screenWidth - 2 * columnWidth / 3,
								GameConfig.screenHeight / 2 + j * GameConfig.lineHeight + (i > 0 ? 2 * GameConfig.lineHeight : 0), Graphics.TOP | Graphics.LEFT);
						break;
					}
					if (j < 1) {
						graphics.drawString(info[page][i][j], columnWidth / 3, GameConfig.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
						break;
					}
					graphics.drawString(info[page][i][j], GameConfig.screenWidth - 2 * columnWidth / 3,
							GameConfig.screenHeight / 2 + j * GameConfig.lineHeight, Graphics.TOP | Graphics.LEFT);
					break;
				// Titles of page 9 stay at the left margin. Its entries are right-aligned a
				// quarter of one entry's measured width in from the right edge.
				case 9:
					if (j < 1) {
						graphics.drawString(info[page][i][j], columnWidth / 3, GameConfig.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
						break;
					}
					graphics.drawString(info[page][i][j],
							GameConfig.screenWidth - GameConfig.smallFont.stringWidth("上海爱丽丝幻乐团") / 4,
							GameConfig.screenHeight / 2 + j * GameConfig.lineHeight, Graphics.TOP | Graphics.RIGHT);
					break;
				// Right-aligned at the screen centre plus half the width of the page's first
				// string, so every row ends at that string's right edge.
				case 10:
					graphics.drawString(info[page][i][j],
							GameConfig.screenWidth / 2 + GameConfig.smallFont.stringWidth("示例工作室 版权所属") / 2,
							GameConfig.screenHeight / 2 + j * GameConfig.lineHeight, Graphics.TOP | Graphics.RIGHT);
					break;
				case 11:
					graphics.drawString(info[page][i][j], GameConfig.screenWidth / 2,
							GameConfig.screenHeight / 2 + j * GameConfig.lineHeight, Graphics.TOP | Graphics.HCENTER);
					break;
				default:
					break;
				}
			}
		}
	}
	
		
	/**
	 * Sets both the current and the target edges to the full screen, so the bars vanish at once
	 * with no movement.
	 */
	public final void resetCurtain() {
		barTop = barLeft = barTopTarget = barLeftTarget = 0;
		barRightTarget = barRight = GameConfig.screenWidth;
		barBottomTarget = barBottom = GameConfig.screenHeight;
	}

	// Moves the black border bars one pixel toward their targets and fills them.
	private void drawCurtain(Graphics graphics) {
		// Each edge moves one pixel per call toward its target. With a top target of 20 the top
		// bar takes 20 calls, which is 10 frames because renderFrame calls this twice. The top and
		// bottom bars span the full width, and the side bars fill only the rows between them.
		if (barLeft < barLeftTarget) {
			barLeft++;
		} else if (barLeft > barLeftTarget) {
			barLeft--;
		}
		if (barRight > barRightTarget) {
			barRight--;
		} else if (barRight < barRightTarget) {
			barRight++;
		}
		if (barTop < barTopTarget) {
			barTop++;
		} else if (barTop > barTopTarget) {
			barTop--;
		}
		if (barBottom > barBottomTarget) {
			barBottom--;
		} else if (barBottom < barBottomTarget) {
			barBottom++;
		}
		graphics.setColor(0x000000);
		if (barTop > 0) {
			graphics.fillRect(0, 0, GameConfig.screenWidth, barTop);
		}
		if (GameConfig.screenHeight - barBottom > 0) {
			graphics.fillRect(0, barBottom, GameConfig.screenWidth, GameConfig.screenHeight - barBottom);
		}
		if (barBottom - barTop > 0) {
			graphics.fillRect(0, barTop, barLeft, barBottom - barTop);
		}
		if (barBottom - barTop > 0 && GameConfig.screenWidth - barRight > 0) {
			graphics.fillRect(barRight, barTop, GameConfig.screenWidth - barRight, barBottom - barTop);
		}
	}
	
	
    /**
     * The popup's start time is stamped when it is shown, so its duration counts from display and
     * not from when it was queued. An empty queue clears the popup.
     */
    public static void advanceMessage() {
		if (GameConfig.messageQueue.size() != 0) {
			GameConfig.popupShown = true;
			TimedPopup effect = (TimedPopup) GameConfig.messageQueue.elementAt(0);
			effect.startTime = System.currentTimeMillis();
			GameConfig.popup = effect;
			GameConfig.messageQueue.removeElement(effect);
		} else {
			GameConfig.popupShown = false; 
			GameConfig.popup = null;
		}
	}
    
	// Splits a tip into lines that fit the width; '|' forces a line break.
	private void wrapText(String string, int maxW) {
		// The width is measured before the new character is added, so a line can end up one
		// character wider than maxW - 25. The character that breaks a line starts the next one,
		// and a '|' is dropped. The final line is always added, even when empty. Example: "ab|cd"
		// gives "ab" and "cd".
		lines.removeAllElements();
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			if (GameConfig.smallFont.stringWidth(str.toString()) <= maxW - 25 && string.charAt(i) != '|') {
				str.append(string.charAt(i));
			} else {
				lines.addElement(str.toString());
				str.delete(0, str.toString().length());
				if (string.charAt(i) != '|') {
					str.append(string.charAt(i));
				}
			}
		}
		lines.addElement(str.toString());
	}
	

	
	

	/**
	 * serviceRepaints blocks until the queued repaint has been painted, so this call returns only
	 * after the frame is drawn.
	 */
	public final void repaintNow() {
		stepContext.state.canvas.repaint();
		stepContext.state.canvas.serviceRepaints();
	}

	/**
	 * Order matters: the previous scene is recorded and the new one installed before the old one's
	 * exit and the new one's enter run, so both hooks see the new currentState. The input state is
	 * reset last.
	 */
	public final void setState(Scene state, boolean clear, boolean init, boolean startMusic) {
		if (Config.enabled) {
			System.out.print("====SimpleGame.setGameState from" + currentState + " ");
		}
		
		previousState = currentState;
		currentState = state;
		
		MainLet.instance.frm_test.append("currSubSys=" + currentState);
		if (Config.enabled) {
			System.out.println("====to " + currentState);
		}

		if (clear) {
			if (Config.enabled) {
				System.out.println("====" + previousState + " clear");
			}
			previousState.exit();
		}
		if (init) {
			if (Config.enabled) {
				System.out.println("====" + currentState + " init");
			}
			currentState.enter();
		}
		stateChanged = false;
		
		// Clearing musicRequested makes playMusic choose a song for the transition from
		// previousState to currentState.
		if (startMusic) {
			musicRequested = false;
			if(GameConfig.musicOn){
				System.out.println("go.....setCurrSys");
				playMusic();
			}
			
		}
		
		GameConfig.resetState();
	}
	
	

	public final void pauseMusic() {
		if (music!=null) {
			music.stop();
		}
	}

	public final void setSceneHidden(boolean sceneHidden) {
		this.sceneHidden = sceneHidden;
	}

	/**
	 * If the chosen song differs from the one playing, any existing player is stopped and closed,
	 * and a new one is created for the current scene and started. If it is the same song, the
	 * existing player resumes.
	 */
	public final void playMusic() {
		if (!musicRequested) {
			MusicPlayer.nextSongFor(this,previousState, currentState);
		}
		System.out.println("MediaPlayer.nextmuiscName = " + MusicPlayer.nextSong + "  MediaPlayer.nowmusicName = " + MusicPlayer.currentSong + "....current_music_name = " + currentMusicName);
		if (!MusicPlayer.nextSong.equals(MusicPlayer.currentSong)
				) {
			
			if (music != null && !MusicPlayer.nextSong.equals(currentMusicName)) {
				System.out.println("new music11111111111.....MediaPlayer.nextmuiscName = " + MusicPlayer.nextSong + "....current_music_name = " + currentMusicName);
				music.stop();
				music.close();
				music = null;
				music = MusicPlayer.chooseSong(this, currentState);
				currentMusicName = MusicPlayer.currentSong;
				musicRequested=true;
			}
			else if (music != null  && !MusicPlayer.nextSong.equals(MusicPlayer.currentSong)) {
				System.out.println("new music333333333.....MediaPlayer.nextmuiscName = " + MusicPlayer.nextSong + "....current_music_name = " + currentMusicName);
				music.stop();
				music.close();
				music = null;
				music = MusicPlayer.chooseSong(this,currentState);
				currentMusicName = MusicPlayer.currentSong;
				musicRequested=true;
			}
			if (music == null) {
				music = MusicPlayer.chooseSong(this,currentState);
				currentMusicName = MusicPlayer.currentSong;
				musicRequested=true;
				System.out.println("new music2222222222");
			}
			if( music != null){
				music.play();
			}
			if (Config.enabled) {
				System.out.println("play");
			}
		}else{
			music.play();
		}
	}

	/**
	 * Hides the story overlay and frees its animation. It is called when the text has scrolled off
	 * the top or when the right soft key is pressed.
	 */
	private void clearOverlay() {
		GameConfig.storyShown = false;
		if (overlayAnim != null) {
			overlayAnim.release();
			overlayAnim = null;
		}
	}
	
    // Typewriter text: draws up to charsShown characters, switching colour at the item boundaries.
    private void drawTyping(Graphics graphics, int firstLXPos, int firstLYPos) {
        // cnt counts the characters before lineStart, so colours carry across pages. The starting
        // colour is the one before the first colorStarts entry above cnt, which expects the
        // entries in ascending order with the first at 0. Inside the loop the colour switches
        // exactly when cnt reaches an entry. Example: starts {0, 4} give four characters in the
        // first colour and the rest in the second. cnt1 stops drawing after charsShown characters
        // of this page.
        charsShown++;
        graphics.setColor(0xffffff);
        int x = firstLXPos, y = firstLYPos;
        int lineHeight = graphics.getFont().getHeight();
        int cnt=0,cnt1=0;
        for (int i = 0; i < lineStart; i++) {
        	cnt+=GameConfig.textLines[i].length();
        }
        if (cnt<=GameConfig.colorStarts[GameConfig.colorStarts.length -1]){
        	for (int i = 0; i < GameConfig.colorStarts.length; i++) {
        		if (cnt<GameConfig.colorStarts[i]){
        			graphics.setColor(GameConfig.textColors[i-1]);
        			break;
        		}
			}
        }else{
        	graphics.setColor(GameConfig.textColors[GameConfig.colorStarts.length -1]);
        }
        
        for (int i = lineStart; i < GameConfig.textLines.length && i<lineStart+maxLines; i++) {
            for (int j = 0; j < GameConfig.textLines[i].length(); j++) {
            	for (int k = 0; k < GameConfig.colorStarts.length; k++) {
            		if (cnt==GameConfig.colorStarts[k]){
            			graphics.setColor(GameConfig.textColors[k]);
            			break;
            		}
				}
            	char ch=GameConfig.textLines[i].charAt(j);
                graphics.drawChar(ch, x , y , Graphics.TOP | Graphics.LEFT);
                x += graphics.getFont().charWidth(ch);
                cnt++;
            	cnt1++;
                if (cnt1==charsShown) {
                	return;
				}
            }
            x = firstLXPos;
            y += lineHeight;
        }
    }
    
    // Same as drawTyping, but each line starts at its own dialog region.
    private void drawTypingRegions(Graphics graphics) {
        // After each finished line j moves to the next region. With three lines on a page the last
        // step reads regions[3], so at least four regions must exist.
        charsShown++;
        int j = 0;
        
        graphics.setColor(0xffffff);
        int x = regions[j].x + GameConfig.viewWidth / 2, y = regions[j].y + GameConfig.viewHeight / 2;
        int lineHeight = graphics.getFont().getHeight();

        int cnt=0,cnt1=0;
        for (int i = 0; i < lineStart; i++) {
        	cnt+=GameConfig.textLines[i].length();
        }
        if (cnt<=GameConfig.colorStarts[GameConfig.colorStarts.length -1]){
        	for (int i = 0; i < GameConfig.colorStarts.length; i++) {
        		if (cnt<GameConfig.colorStarts[i]){
        			graphics.setColor(GameConfig.textColors[i-1]);
        			break;
        		}
			}
        }else{
        	graphics.setColor(GameConfig.textColors[GameConfig.colorStarts.length -1]);
        }
        
        for (int i = lineStart; i < GameConfig.textLines.length && i<lineStart+maxLines; i++) {
            for (int k = 0; k < GameConfig.textLines[i].length(); k++) {
            	for (int k2 = 0; k2 < GameConfig.colorStarts.length; k2++) {
            		if (cnt==GameConfig.colorStarts[k2]){
            			graphics.setColor(GameConfig.textColors[k2]);
            			break;
            		}
				}
            	char ch=GameConfig.textLines[i].charAt(k);
                graphics.drawChar(ch, x , y , Graphics.TOP | Graphics.LEFT);
                x += graphics.getFont().charWidth(ch);
                cnt++;
            	cnt1++;
                if (cnt1==charsShown) {
                	return;
				}
            }
            j++;
            y = regions[j].y + GameConfig.viewHeight / 2;
            x = regions[j].x + GameConfig.viewWidth / 2;
        }
    }


    /**
     * Skipped entirely while paused.
     */
    public final void tick() {
        if(paused) return;
        
        // In the timed dialog, maxlen is the character count of up to three lines from lineStart.
        // Once that many characters are typed, the last page marks the dialog done. Otherwise the
        // next page starts after textWait counts from 5 down past 0, which takes 6 ticks. After
        // the last page, areaWait counts down and then the dialog closes and frees centerAnim.
        if (dialogOpen) {
            if (!dialogDone) {
            	int maxlen=GameConfig.textLines[lineStart].length();
            	if (GameConfig.textLines.length>lineStart+1) {
            		maxlen+=GameConfig.textLines[lineStart+1].length();
				}
            	if (GameConfig.textLines.length>lineStart+2) {
            		maxlen+=GameConfig.textLines[lineStart+2].length();
				}
                if (charsShown >= maxlen) {
                	charsShown=maxlen;
                    if (lineStart + maxLines >= GameConfig.textLines.length) {
                    	dialogDone = true;
                    }
                    else{
                    	textWait--;
                    	if (textWait<0) {
							textWait=5;
							charsShown = 0;
							lineStart +=maxLines;
						}
                    }
                }
            } else {
                areaWait--;
                if (areaWait < 0) {
                    lineStart=0;
                    dialogDone = false;
                    if (centerAnim != null) {
                        centerAnim.release();
                        centerAnim=null;
                    }
                    dialogOpen = false;
                }
            }
        }
        
        // The finished credits close only on a frame where GameConfig.isActive is true. Closing
        // resets the page, frame and colour counters for the next roll.
        if(endingActive && GameConfig.isActive()){
			if(finished_free){
				endingActive = false;
				finished_free = false;
				index_page = index_y = index_color = 0;
			}
		}
        
        // While a modal box is open it takes the input, and scripts do not update. Otherwise
        // scripts update unless a persistent popup is showing.
        if (GameConfig.textBoxShown || GameConfig.listShown || GameConfig.choiceShown || GameConfig.storyShown) {
			if (GameConfig.textBoxShown) {
				// The first fire press finishes the typing of the current page. The next press
				// either closes the box, when this was the last page, or turns the page.
				if (GameConfig.isFireKey()) {
					int maxlen=GameConfig.textLines[lineStart].length();
	            	if (GameConfig.textLines.length>lineStart+1) {
	            		maxlen+=GameConfig.textLines[lineStart+1].length();
					}
	            	if (GameConfig.textLines.length>lineStart+2) {
	            		maxlen+=GameConfig.textLines[lineStart+2].length();
					}
					if(charsShown<maxlen){
						charsShown=maxlen;
					}
					else if (lineStart+maxLines >= GameConfig.textLines.length) {
	                    lineStart=0;
	                    if (centerAnim != null) {
	                        centerAnim.release();
	                        centerAnim=null;
	                    }
	                    GameConfig.textBoxShown = false;
					} else {
	                    charsShown = 0;
						lineStart +=maxLines;
						if (Config.enabled) {
							System.out.println("nextLine maxline="+maxLines+" start="+lineStart);
						}
					}
				} else if (GameConfig.isRightSoftKey()) {
					lineStart=0;
					GameConfig.textBoxShown = false;
				}
			} else if (GameConfig.storyShown) {
				if (GameConfig.isRightSoftKey()) {
					clearOverlay();
				} else {
					// Set to 2 on every tick that the story is open and the right soft key is not
					// pressed.
					scrollStep = 2;
				}
			} else if (GameConfig.listShown) {
				GameSetting selector = DialogManager.getGlobal(Constants.names[2]);
				if (GameConfig.isUpKey()) {
					// The selection wraps around. Example with 3 choices: up from 0 gives (0 + 2)
					// % 3 = 2, and down from 2 gives (2 + 4) % 3 = 0.
					selector.setValue((selector.getValue() + GameConfig.choices.length - 1)
							% GameConfig.choices.length);
				} else if (GameConfig.isDownKey()) {
					selector.setValue((selector.getValue() + GameConfig.choices.length + 1)
							% GameConfig.choices.length);
				} else if (GameConfig.isFireKey()) {
					GameConfig.listShown = false;
				}
			} else if (GameConfig.choiceShown) {
				GameSetting selector = DialogManager.getGlobal(Constants.names[2]);
				if (GameConfig.isLeftSoftKey()) {
					// The left soft key stores 0 and the right one stores 1, and either choice
					// closes the box.
					selector.setValue(0);
					GameConfig.choiceShown = false;
				} else if (GameConfig.isRightSoftKey()) {
					selector.setValue(1);
					GameConfig.choiceShown = false;
				}
			}
			GameConfig.resetState();
	    } 
        else if (!GameConfig.popupShown || !GameConfig.popup.persistent) { 
			scriptManager.updateAll();
		}

        updateScene();
	}


    /**
     * The scene does not update during the intro. A persistent popup also stops it, and the left
     * soft key dismisses that popup and promotes the next queued one.
     */
    public final void updateScene() {
        if (introProgress >= 100) {
			if (GameConfig.popupShown && GameConfig.popup.persistent) {
				if (GameConfig.isLeftSoftKey()) {
					advanceMessage();
					GameConfig.resetState();
					return;
				}
			} else {
				currentState.update();
			}
		}
	}


	
	public final void flushCanvas() {
		canvas.flush();
	}

	/**
	 * The host must be a GameCanvas, or the cast throws.
	 */
	public final void enter(GameHost canvas) {
		this.canvas = (GameCanvas)canvas;
	}

	/**
	 * Pauses music when it is on, then stops tick from running.
	 */
	public final void exit() {
		if (GameConfig.musicOn) {
			pauseMusic();
		}
		paused = true;
	}
	/**
	 * Music is restarted only for a StepContext or TitleState scene whose player is not already
	 * started. Any exception from the player is printed and ignored.
	 */
	public final void resume() {
		paused = false;
		try {
			if (GameConfig.musicOn) {
				if(music==null){
					return;
				}
				if (!paused) 
				{
					if ((currentState instanceof StepContext) || (currentState instanceof TitleState)) {
						if (music.player.getState() != Player.STARTED) {
							System.out.println("go........playsound");
							playMusic();
						}
					}
				} else {
					pauseMusic();
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The press time is latched on the first press while a lesson chain is active, so repeated
	 * press events do not restart the 500 ms hold.
	 */
	public final void onKeyPressed(int keyCode) {
		if (chainActive) {
			if (!pressLatched) {
				pressTime = System.currentTimeMillis();
				pressLatched = true;
			}
		}
		super.onKeyPressed(keyCode);
		released = false;
	}

	/**
	 * Releasing any key drops every half-held slot back to 0 and unlatches, so short taps never
	 * add up to a finished key.
	 */
	public final void onKeyReleased(int keyCode) {
		if (chainActive) {
			pressLatched = false;
			for (int j=0;j < keyStates.length;j++) {
				if (keyStates[j] == 1) {
					keyStates[j] = 0;
				}
			}
		}
		super.onKeyReleased(keyCode);
		released = true;
	}

	
	
	/**
	 * Drops all queued messages and marks no popup as shown. The GameConfig.popup reference is not
	 * cleared here.
	 */
	public static void clearMessages() {
		GameConfig.messageQueue.removeAllElements();
		GameConfig.popupShown=false;
	}

}
