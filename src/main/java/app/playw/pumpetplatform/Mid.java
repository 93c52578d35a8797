package app.playw.pumpetplatform;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.Engine;

/**
 * The MIDlet: starts the canvas and its thread.
 */
public final class Mid extends MIDlet {

    /**
     * The text table, one string a line (shared with Engine.texts).
     */
    public static String[] strings;

    private Engine engine;

    protected void startApp() {
        if (engine == null) {
            engine = new Engine(this);
            Display.getDisplay(this).setCurrent(engine);
            new Thread(engine).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
        Engine.gameRunning = false;
    }
}
