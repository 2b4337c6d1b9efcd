/*
 * Scene callbacks: enter with a host, exit, resume after a pause, paint, a per-frame tick, and key
 * press and release events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameState {
	void enter(GameHost host);

	void exit();

	void resume();

	void paint(Graphics g);

	void tick();

	void onKeyPressed(int keyCode);

	void onKeyReleased(int keyCode);
}
