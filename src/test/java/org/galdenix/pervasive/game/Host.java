package org.galdenix.pervasive.game;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts a midlet in MicroEmulator's Headless mode, as the host does, and reads its screen.
 */
class Host {
  // on the default device the canvas starts below a 22 px status bar
  static final int TOP = 22;
  static MIDlet midlet;
  static GameCanvas canvas;

  static void start(String midletClass) throws Exception {
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--appclassloader", "system", midletClass});
    midlet = MIDletBridge.getCurrentMIDlet();
    waitFor("the canvas shown", () -> Display.getDisplay(midlet).getCurrent() != null
        && DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() != null);
    canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
  }

  static MIDletAccess access() {
    return MIDletBridge.getMIDletAccess(midlet);
  }

  // the screen, read on the host's event thread between two paints
  static int[] screen() throws InterruptedException {
    int[] px = new int[176 * 220];
    CountDownLatch read = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(() -> {
      DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(px, 0, 176, 0, 0, 176, 220);
      read.countDown();
    });
    read.await();
    return px;
  }

  // {left, top, right, bottom, count} of the canvas pixels of one colour
  static int[] box(int colour) throws InterruptedException {
    int[] px = screen(), b = {176, 176, -1, -1, 0};
    for (int y = 0; y < canvas.getHeight(); y++)
      for (int x = 0; x < canvas.getWidth(); x++)
        if ((px[(TOP + y) * 176 + x] & 0xffffff) == colour) {
          b[0] = Math.min(b[0], x);
          b[1] = Math.min(b[1], y);
          b[2] = Math.max(b[2], x);
          b[3] = y;
          b[4]++;
        }
    return b;
  }

  // frames are drawn on the loop's own clock: wait for what they show
  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      assertTrue(what, System.currentTimeMillis() < end);
      Thread.sleep(5);
    }
  }
}
