package org.galdenix.pervasive.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.galdenix.pervasive.game.GameCanvas;

/**
 * Template class for a GameCanvas based midlet.
 */
public class MainMidlet
    extends MIDlet
    implements CommandListener {
  private Display    display     = null;
  private GameCanvas canvas      = null;
  private Command    exitCommand = null;

  public MainMidlet(GameCanvas cvs) {
    // reference display and canvas
    display = Display.getDisplay(this);
    canvas = cvs;
    // call canvas' setup method
    canvas.start(display);
    canvas.init();
    // register exit command
    exitCommand = new Command("Exit", Command.EXIT, 0);
    cvs.addCommand(exitCommand);
    cvs.setCommandListener(this);
  }

  public MainMidlet() {
    // A plain GameCanvas has empty hooks, so it shows nothing.
    this(new GameCanvas());
  }

  protected void destroyApp(boolean conditional)
      throws MIDletStateChangeException {
    // stop() waits for the loop thread to end before reset() clears the references.
    canvas.stop();
    canvas.reset();
  }

  protected void pauseApp() {
    canvas.pause();
  }

  protected void startApp()
      throws MIDletStateChangeException {
    canvas.resume();
  }

  public void commandAction(Command cmd, Displayable dsp) {
    // Any EXIT-type command stops the loop and ends the midlet; the host calls no destroyApp.
    if (cmd.getCommandType() == Command.EXIT) {
      canvas.stop();
      notifyDestroyed();
    }
  }
}
