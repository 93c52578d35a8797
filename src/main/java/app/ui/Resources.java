package app.ui;

/**
 * The sprite sheet; frame 1 ends the menu's highlight.
 */
public final class Resources {

    public static IconSheet sprites;
}
