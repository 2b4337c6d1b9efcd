/*
 * Full-screen canvas that hosts the current GameState and drives it from run: each frame ticks
 * the scene, repaints synchronously, then sleeps out the rest of Config.frameDelay. The loop ends
 * when requestStop sets the static stopped flag, after which the MIDlet quits. Hiding the canvas
 * exits the scene and pauses it; while paused, paint shows a resume prompt, and the next key press
 * resumes the scene and is not passed on. setScene must be called before run or paint.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements GameHost, Runnable {
	private boolean paused;
	private GameState scene;
	private static long elapsed = 0L;
	private static boolean stopped;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	protected final void hideNotify() {
		super.hideNotify();
		scene.exit();
		paused = true;
	}

	protected final void showNotify() {
		super.showNotify();
	}

	public final void paint(Graphics g) {
		if (paused) {
			g.setColor(0);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			g.setColor(0xFFFFFF);
			// The prompt's baseline centre sits at the screen centre.
			g.drawString("Nhấn phím bất kỳ để tiếp tục", GameConfig.screenWidth >> 1,
					GameConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
			return;
		}
		scene.paint(g);
	}

	public final void setScene(GameState s) {
		scene = s;
	}

	protected final void keyPressed(int keyCode) {
		if (paused) {
			scene.resume();
			paused = false;
			return;
		}
		scene.onKeyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		// A release while paused resumes the scene as a press does.
		if (paused) {
			scene.resume();
			paused = false;
			return;
		}
		scene.onKeyReleased(keyCode);
	}

	public final void run() {
		long startTime = System.currentTimeMillis();
		do {
			if (stopped) {
				break;
			}
			elapsed += 1000L;
			// The -1 makes the measured duration at least 1 ms, so a frame sleeps at most
			// frameDelay - 1.
			long lastTick = System.currentTimeMillis() - 1L;
			scene.tick();
			repaint();
			serviceRepaints();

			long tickDuration = System.currentTimeMillis() - lastTick;

			// sleep for the rest of the frame, or just yield when the frame ran long
			if (tickDuration >= (long) Config.frameDelay) {
				Thread.yield();
			} else {
				try {
					// With a frameDelay of 50 and a frame that took 20 ms, the thread sleeps 30
					// ms.
					Thread.sleep((long) Config.frameDelay - tickDuration);
				} catch (InterruptedException e) {
				}
			}
			long now = System.currentTimeMillis();
			lastTick = now;
			startTime = now;
		} while (true);
		MainLet.quitApp();
	}

	public final void flush() {
		repaint();
		serviceRepaints();
	}

	public final void requestStop() {
		stopped = true;
	}
}
