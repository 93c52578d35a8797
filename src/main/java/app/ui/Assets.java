package app.ui;

/**
 * The icon sheets of the help text.
 */
public final class Assets {

    public static IconSheet primaryIcons;
    public static IconSheet secondaryIcons;
}
