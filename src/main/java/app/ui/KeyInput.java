package app.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Maps the device's keys to the chars that the screens read and queues
 * their presses (event type 0) and releases (1). In text mode the letters
 * and digits typed go into textBuffer instead.
 */
public final class KeyInput {

    public final StringBuffer textBuffer = new StringBuffer();
    public volatile boolean hasEvents;
    public int eventType;

    private final int[] queue = new int[16];
    private int head, count;
    private boolean textInput;
    private int maxLength;

    public void setTextInput(final boolean on, final int aMaxLength) {
        textInput = on;
        maxLength = aMaxLength;
    }

    synchronized void keyEvent(final int keyCode, final int gameAction, final int type) {
        char key;
        if (textInput && (keyCode >= '0' && keyCode <= '9' || keyCode >= 'A' && keyCode <= 'Z' || keyCode >= 'a' && keyCode <= 'z')) {
            if (type == 0 && textBuffer.length() < maxLength) {
                textBuffer.append((char) keyCode);
            }
            return;
        } else if (keyCode >= '0' && keyCode <= '9') {
            key = (char) keyCode;
        } else if (keyCode == -6) {
            key = '\0';
        } else if (keyCode == -7) {
            key = '\u0001';
        } else if (keyCode == -8) {
            key = '\t';
        } else if (keyCode == -5 || gameAction == Canvas.FIRE) {
            key = '\u0002';
        } else if (gameAction == Canvas.UP) {
            key = '\u0005';
        } else if (gameAction == Canvas.DOWN) {
            key = '\u0006';
        } else {
            return;
        }
        if (count < queue.length) {
            queue[(head + count++) % queue.length] = type << 16 | key;
            hasEvents = true;
        }
    }

    /**
     * @return the oldest queued key; eventType tells if it was pressed or released.
     */
    public synchronized char nextKey() {
        int event = queue[head];
        head = (head + 1) % queue.length;
        hasEvents = --count > 0;
        eventType = event >> 16;
        return (char) event;
    }

    public synchronized void reset() {
        count = 0;
        hasEvents = false;
    }
}
