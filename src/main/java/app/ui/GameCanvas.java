package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full screen canvas that the list screens draw on, with the state
 * and data that they share.
 */
public abstract class GameCanvas extends Canvas {

    public ListScreen listScreen;

    public static KeyInput input = new KeyInput();
    public static boolean gameRunning;
    public static boolean needsRepaint;
    public static long lastTickTime;
    public static long tickAccumulator;

    public static int[] panelColors = { 0x2370BD };
    public static int[] colorIndices = { 0 };
    public static int colorScheme = 0;
    public static BitmapFont titleFont = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));

    public static RankEntry[] rankings;
    public static int playerRank;
    public static int[] records;
    public static int[] recordLevels;
    /**
     * The text table; labels[5], [6] and [8] name the soft keys, labels[7] is
     * the word before a record's level.
     */
    public static String[] labels;

    protected GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * @return milliseconds since the last call, which sets lastTickTime.
     */
    public final long elapsedMillis() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastTickTime;
        lastTickTime = now;
        return elapsed;
    }

    protected void keyPressed(final int keyCode) {
        input.keyEvent(keyCode, getGameAction(keyCode), 0);
    }

    protected void keyReleased(final int keyCode) {
        input.keyEvent(keyCode, getGameAction(keyCode), 1);
    }

    public static void drawBackground(final Graphics g) {
        g.setColor(0x4A7DB0);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * Draws the soft key labels: flags bit 1 is OK on the left, bit 4 back
     * and bit 8 delete on the right.
     */
    public static void drawSoftKeys(final Graphics g, final int flags) {
        Engine.font.setStyle(1);
        if ((flags & 1) != 0) {
            Engine.font.drawString(g, labels[5], 4, 318, Graphics.LEFT | Graphics.BOTTOM);
        }
        if ((flags & 12) != 0) {
            Engine.font.drawString(g, labels[(flags & 4) != 0 ? 6 : 8], 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Reads a stream to its end as UTF-8 text.
     */
    static String read(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    static String[] split(final String text, final char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
