/*
 * Moves a 10-pixel ball around the canvas, bouncing it off the edges. init centres it using the
 * canvas size, the inherited loop calls update and then repaints through draw, and key 5 swaps the
 * colours.
 */
package org.galdenix.pervasive.ball.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.galdenix.pervasive.game.GameCanvas;

public final class BallGame extends GameCanvas {
	// properties
	private int posX;
	private int posY;
	private int velX;
	private int velY;
	private int width;
	private int height;
	private boolean inverted;

	public final void init() {
		width = getWidth();
		height = getHeight();

		posX = width / 2;
		posY = height / 2;
		velX = -2;
		velY = -4;
		inverted = false;
	}

	public final void update() {
		// move position
		posX += velX;
		posY += velY;
		// check edge collisions
		if (posX < 0) {
			posX = 0;
			velX = -velX;
		}
		if (posY < 0) {
			posY = 0;
			velY = -velY;
		}
		// 10 is the ball's drawn size, so the right limit is width minus 11; on a 100-pixel canvas
		// the ball stops at 89 and reverses.
		if (posX > width - 10 - 1) {
			posX = width - 10 - 1;
			velX = -velX;
		}
		if (posY > height - 10 - 1) {
			posY = height - 10 - 1;
			velY = -velY;
		}
	}

	public final void draw(Graphics g) {
		if (inverted) {
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			g.setColor(0xff00);
		} else {
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			g.setColor(0xff00ff);
		}
		g.fillArc(posX, posY, 10, 10, 0, 360);
	}

	public final void handleKey(int keyCode) {
		if (keyCode == Canvas.KEY_NUM5) {
			inverted = !inverted;
		}
	}
}
