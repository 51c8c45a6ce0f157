/*
 * Checks GameCanvas on the display of a started MainMidlet, which all tests share through the
 * static field: how fps maps to frameDelay, the off-screen buffer used without native double
 * buffering, and that an interrupt ends the loop.
 */
package org.galdenix.pervasive.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {
  static Display display;

  @BeforeClass
  public static void start() throws Exception {
    Host.start("org.galdenix.pervasive.midlet.MainMidlet");
    display = Display.getDisplay(Host.midlet);
  }

  @Test
  public void frameRateIsClampedTo5To50() {
    // start(display) takes 25 fps
    assertEquals(40, Host.canvas.frameDelay);
    // Pairs of fps and delay in ms: 1 rises to 5, so 1000/5 = 200; 10 gives 100; 100 is cut to 50,
    // so 20.
    int[][] fpsToDelay = {{1, 200}, {10, 100}, {100, 20}};
    for (int[] c : fpsToDelay) {
      GameCanvas canvas = new GameCanvas();
      canvas.start(display, c[0]);
      assertEquals("fps " + c[0], c[1], canvas.frameDelay);
    }
  }

  @Test
  public void withoutNativeDoubleBufferFramesAreDrawnOffscreenAndBlitted() {
    // The host's canvas keeps no back buffer; the subclass below, which reports none, gets one of
    // canvas size.
    assertNull(Host.canvas.backBuffer);
    GameCanvas canvas = new GameCanvas() {
      public boolean isDoubleBuffered() {
        return false;
      }

      protected void draw(Graphics g) {
        g.setColor(0xff0000);
        g.fillRect(0, 0, getWidth(), getHeight());
      }
    };
    canvas.start(display);
    assertEquals(canvas.getWidth(), canvas.backBuffer.getWidth());
    assertEquals(canvas.getHeight(), canvas.backBuffer.getHeight());
    Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(screen.getGraphics());
    int[] px = new int[2];
    // Both sampled pixels must be red, showing that draw filled the buffer and paint copied it to
    // the screen.
    canvas.backBuffer.getRGB(px, 0, 1, 0, 0, 1, 1);
    screen.getRGB(px, 1, 1, canvas.getWidth() - 1, canvas.getHeight() - 1, 1, 1);
    assertEquals(0xff0000, px[0] & 0xffffff);
    assertEquals(0xff0000, px[1] & 0xffffff);
  }

  @Test
  public void anInterruptedLoopEndsItsThread() throws Exception {
    GameCanvas canvas = new GameCanvas();
    canvas.start(display, 50);
    // The join waits at most five frames, 100 ms at 50 fps.
    canvas.resume();
    canvas.loopThread.interrupt();
    canvas.loopThread.join(5 * canvas.frameDelay);
    assertFalse(canvas.loopThread.isAlive());
  }
}
