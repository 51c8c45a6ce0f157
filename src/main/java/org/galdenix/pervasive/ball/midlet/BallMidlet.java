/*
 * Runs the ball game by passing a new BallGame to the MainMidlet constructor.
 */
package org.galdenix.pervasive.ball.midlet;

import org.galdenix.pervasive.ball.game.BallGame;
import org.galdenix.pervasive.midlet.MainMidlet;

public class BallMidlet extends MainMidlet {
	public BallMidlet() {
		super(new BallGame());
	}
}
