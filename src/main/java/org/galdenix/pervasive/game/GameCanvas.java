package org.galdenix.pervasive.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is the basic (template) class for a game. It blits a double buffer
 * (created if the current device doesn't have one) and handles key and pointer
 * events.
 */
public class GameCanvas
    extends Canvas
    implements Runnable {
  // display
  protected Display    display     = null;
  // thread controls
  protected volatile boolean stopping = false;
  protected volatile boolean paused   = false;
  // thread
  protected Thread     loopThread  = null;
  protected int        frameDelay  = 0;
  protected int        frameCount  = 0;
  // graphics
  protected Image      backBuffer  = null;

  public GameCanvas() {
  };

  public final synchronized void reset() {
    display = null;
    loopThread = null;
    frameDelay = 0;
    paused = false;
    stopping = false;
  }

  public final void start(Display dpy, int fps) {
    reset();

    display = dpy;
    display.setCurrent(this);

    loopThread = new Thread(this);
    // clamp the frame rate to 5..50
    if (fps <= 5)
      fps = 5;
    if (fps > 50)
      fps = 50;
    frameDelay = 1000 / fps;

    stopping = false;
    paused = false;

    // Devices with a native double buffer draw directly. Otherwise an offscreen image of the
    // canvas size is used.
    if (isDoubleBuffered())
      return;

    backBuffer = Image.createImage(getWidth(), getHeight());
  }

  public final void start(Display dpy) {
    start(dpy, 25);
  }

  public final void resume() {
    // The first call starts the loop thread. Later calls only clear the flag, and the running
    // loop carries on.
    if (!loopThread.isAlive())
      loopThread.start();
    paused = false;
  }

  public final void pause() {
    paused = true;
  }

  public final void stop() {
    stopping = true;

    try {
      // Blocks until the loop sees the flag, which can take up to one frameDelay of sleep.
      loopThread.join();
    }
    catch (InterruptedException ex) {
    }
  }

  // user events
  public void handleKey(int key) {
  }

  protected void keyPressed(int key) {
    handleKey(key);
  }

  protected void pointerPressed(int x, int y) {
  }

  // user actions
  public void init() {
  }

  public void update() {
  }

  protected void draw(Graphics g) {
  }

  // paint
  public void paint(Graphics g) {
    if (backBuffer != null) {
      // The frame is drawn offscreen first, then copied in one blit.
      draw(backBuffer.getGraphics());
      g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    else
      draw(g);
  }

  public void run() {
    try {
      while(!stopping) {
        if (!paused) {
          update();
          repaint();
          frameCount++;
        }

        // The loop sleeps even while paused, so a paused game re-checks its flags every
        // frameDelay.
        Thread.sleep(frameDelay);
      }
    }
    catch (InterruptedException ex) {
      // an interrupted loop is told to stop; stop() would join this very thread
      stopping = true;
    }
  }
}
