package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font for the screens. No glyph art ships, so it draws its text with the
 * device's font; setStyle picks the colour.
 */
public final class BitmapFont {

    public int charHeight;
    public int lineGap = 2;
    public int height;

    private final Font font;
    private int color = 0xFFFFFF;

    public BitmapFont(final Font aFont) {
        font = aFont;
        charHeight = height = aFont.getHeight();
    }

    /**
     * @param style 0 for dark text on a light ground, 1 for light text.
     */
    public void setStyle(final int style) {
        color = style == 0 ? 0 : 0xFFFFFF;
    }

    /**
     * Breaks text into lines no wider than width, at the last space that
     * fits where there is one; that space is on neither line.
     * @return {first, last} char index of each line, both inclusive.
     */
    public short[][] wrapLines(final char[] text, final int width) {
        Vector lines = new Vector();
        for (int first = 0; first < text.length;) {
            int last = first;
            while (last + 1 < text.length && font.charsWidth(text, first, last + 2 - first) <= width) {
                last++;
            }
            int next = last + 1;
            if (next < text.length) {
                int space = next;
                while (space > first && text[space] != ' ') {
                    space--;
                }
                if (space > first) {
                    last = space - 1;
                    next = space + 1;
                }
            }
            lines.addElement(new short[] { (short) first, (short) last });
            first = next;
        }
        short[][] result = new short[lines.size()][];
        lines.copyInto(result);
        return result;
    }

    /**
     * Draws lines firstLine to firstLine + lineCount - 1 from y down, each
     * placed in x to x + width by the anchor's horizontal part.
     */
    public void drawLines(final Graphics g, final char[] text, final short[][] lines, final int x, int y,
            final int width, final int anchor, final int firstLine, final int lineCount) {
        int align = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        int lineX = align == Graphics.HCENTER ? x + (width >> 1) : align == Graphics.RIGHT ? x + width : x;
        g.setFont(font);
        g.setColor(color);
        for (int i = firstLine; i < firstLine + lineCount && i < lines.length; i++) {
            g.drawChars(text, lines[i][0], lines[i][1] - lines[i][0] + 1, lineX, y,
                    Graphics.TOP | (align == 0 ? Graphics.LEFT : align));
            y += charHeight + lineGap;
        }
    }

    /**
     * Draws text wrapped to the box at x, y, width, height, placed in it by the anchor.
     */
    public void drawChars(final Graphics g, final char[] text, final int x, int y, final int width,
            final int height, final int anchor) {
        short[][] lines = wrapLines(text, width);
        int block = lines.length * (charHeight + lineGap) - lineGap;
        if ((anchor & Graphics.VCENTER) != 0) {
            y += height - block >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y += height - block;
        }
        drawLines(g, text, lines, x, y, width, anchor, 0, lines.length);
    }

    public void drawString(final Graphics g, final String text, final int x, final int y, final int width,
            final int height, final int anchor) {
        drawChars(g, text.toCharArray(), x, y, width, height, anchor);
    }

    /**
     * Draws one line at a point; VCENTER centers it on y.
     */
    public void drawString(final Graphics g, final String text, final int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= charHeight >> 1;
            anchor ^= Graphics.VCENTER | Graphics.TOP;
        }
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public int charsWidth(final char[] text) {
        return font.charsWidth(text, 0, text.length);
    }
}
