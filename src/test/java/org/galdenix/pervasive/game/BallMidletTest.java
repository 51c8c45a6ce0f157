/*
 * Starts the ball midlet afresh before each test and checks it only from outside, through screen
 * pixels, lifecycle calls and the canvas's loopThread and display fields. Because frames arrive on
 * the loop's own clock, each pixel check polls through Host.waitFor.
 */
package org.galdenix.pervasive.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class BallMidletTest {
  @Before
  public void start() throws Exception {
    Host.start("org.galdenix.pervasive.ball.midlet.BallMidlet");
  }

  @Test
  public void ballStartsAtTheCentreMovesUpLeftAndBouncesOffEveryEdge() throws Exception {
    int w = Host.canvas.getWidth(), h = Host.canvas.getHeight();
    int[] first = waitForColours(0xffffff, 0xff00ff);
    // Left and right are both inclusive, so a 10 px wide ball gives right minus left plus one.
    assertEquals(10, first[2] - first[0] + 1);
    // on its way from the centre, 4 px up for each 2 px left
    assertTrue(first[0] <= w / 2 && first[0] > w / 2 - 40);
    assertTrue(Math.abs(2 * (w / 2 - first[0]) - (h / 2 - first[1])) <= 1);
    // it turns at every edge, whole on the canvas: twice across, twice up and down
    int[] last = first.clone(), dir = {-1, -1}, bounces = {0, 0};
    Host.waitFor("a bounce off every edge", () -> {
      int[] b = Host.box(0xff00ff);
      // The size never changes between frames, so the ball stays whole on the canvas.
      assertEquals(first[2] - first[0], b[2] - b[0]);
      assertEquals(first[3] - first[1], b[3] - b[1]);
      for (int i = 0; i < 2; i++)
        if (Integer.signum(b[i] - last[i]) == -dir[i]) {
          // Moving left or up, the last left or top edge was at most 8; moving right or down, the
          // last right or bottom edge was within 10 px of the width or height.
          assertTrue(dir[i] < 0 ? last[i] <= 8 : last[i + 2] >= (i == 0 ? w : h) - 10);
          dir[i] = -dir[i];
          bounces[i]++;
        }
      System.arraycopy(b, 0, last, 0, 4);
      return bounces[0] >= 2 && bounces[1] >= 2;
    });
  }

  // the box of a ball drawn on the background alone
  static int[] waitForColours(int background, int ball) throws Exception {
    int size = Host.canvas.getWidth() * Host.canvas.getHeight();
    int[][] drawn = new int[1][];
    Host.waitFor(Integer.toHexString(ball) + " on " + Integer.toHexString(background),
        () -> (drawn[0] = Host.box(ball))[4] > 0 && drawn[0][4] + Host.box(background)[4] == size);
    return drawn[0];
  }

  @Test
  public void keyFiveSwapsTheColoursAndOtherKeysDoNot() throws Exception {
    Host.access().getDisplayAccess().keyPressed(Canvas.KEY_NUM5);
    waitForColours(0x000000, 0x00ff00);
    Host.access().getDisplayAccess().keyPressed(Canvas.KEY_NUM5);
    waitForColours(0xffffff, 0xff00ff);
    Host.access().getDisplayAccess().keyPressed(Canvas.KEY_NUM1);
    // Gives the loop time to redraw if key 1 had swapped the colours.
    Thread.sleep(300);
    waitForColours(0xffffff, 0xff00ff);
  }

  @Test
  public void exitEndsTheMidletAndBackDoesNot() {
    // After Back the same midlet is still current; only Exit replaces it.
    Host.access().getDisplayAccess().commandAction(new Command("Back", Command.BACK, 0), Host.canvas);
    assertSame(Host.midlet, MIDletBridge.getCurrentMIDlet());
    Host.access().getDisplayAccess().commandAction(new Command("Exit", Command.EXIT, 0), Host.canvas);
    assertNotSame(Host.midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void pauseHoldsTheBallAndStartMovesItOnTheSameThread() throws Exception {
    Thread loop = Host.canvas.loopThread;
    Host.access().pauseApp();
    // Lets a frame already under way finish; then two samples 300 ms apart must match.
    Thread.sleep(200);
    int[] held = Host.box(0xff00ff);
    Thread.sleep(300);
    assertArrayEquals(held, Host.box(0xff00ff));
    Host.access().startApp();
    Host.waitFor("the ball moving", () -> !Arrays.equals(held, Host.box(0xff00ff)));
    // Resuming must reuse the thread from before the pause.
    assertSame(loop, Host.canvas.loopThread);
  }

  @Test
  public void destroyAppEndsTheLoopAndResetsTheCanvas() throws Exception {
    Thread loop = Host.canvas.loopThread;
    Host.access().destroyApp(true);
    // Checked as soon as destroyApp returns, so the loop thread must already have ended.
    assertFalse(loop.isAlive());
    assertNull(Host.canvas.loopThread);
    assertNull(Host.canvas.display);
  }
}
