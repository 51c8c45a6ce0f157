/*
 * Starts MainMidlet and checks it shows a plain, blank GameCanvas with the Exit label.
 */
package org.galdenix.pervasive.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMidletTest {
  @Test
  public void mainMidletShowsABlankGameCanvasWithExit() throws Exception {
    Host.start("org.galdenix.pervasive.midlet.MainMidlet");
    assertEquals(GameCanvas.class, Host.canvas.getClass());
    // the Exit label is drawn in the soft key bar below the canvas
    Host.waitFor("the Exit label", () -> {
      int[] px = Host.screen();
      // Any non-white pixel below the canvas counts as the label.
      for (int i = (Host.TOP + Host.canvas.getHeight()) * 176; i < px.length; i++)
        if ((px[i] & 0xffffff) != 0xffffff)
          return true;
      return false;
    });
    assertEquals(Host.canvas.getWidth() * Host.canvas.getHeight(), Host.box(0xffffff)[4]);
  }
}
