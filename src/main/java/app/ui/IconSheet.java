/*
 * Loads one image from a resource path and draws frames of one fixed size cut from it, with the
 * frame index picking a column along the top row.
 */
package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image cut into frames of one size, laid left to right.
 */
public final class IconSheet {

    private final Image image;
    private final int width;
    private final int height;

    public IconSheet(final String path, final int frameWidth, final int frameHeight) throws IOException {
        image = Image.createImage(path);
        width = frameWidth;
        height = frameHeight;
    }

    public int frameWidth(final int frame) {
        return width;
    }

    public int frameHeight(final int frame) {
        return height;
    }

    /**
     * With 16 by 16 frames, frame 2 draws source pixels x 32 to 47, rows 0 to 15, with its top
     * left corner at x, y.
     */
    public void drawFrame(final Graphics g, final int frame, final int x, final int y, final byte transform) {
        g.drawRegion(image, frame * width, 0, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
