package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import app.playw.pumpetplatform.Mid;

/**
 * The canvas as the menus' owner: loads the program, then runs the main
 * menu and the screens behind its items.
 */
public final class Engine extends GameCanvas implements Runnable {

    public static BitmapFont font = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    public static String[] texts;
    /**
     * The screen on show: 0 the main menu, ABOUT the about text.
     */
    public static int screenId;

    private static final int ABOUT = 9;
    private static final short[] MAIN_ITEMS = { 0, 1, 2, 3, 4 };
    private static final short[] ABOUT_LINES = { 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };

    private final Mid mid;
    PagedMenu mainMenu;
    PagedMenu menu;

    public Engine(final Mid aMid) {
        mid = aMid;
    }

    public void run() {
        gameRunning = true;
        Thread loader = new Thread() {
            public void run() {
                try {
                    texts = labels = Mid.strings = split(read(getClass().getResourceAsStream("/texts.txt")), '\n');
                    Assets.primaryIcons = new IconSheet("/primary.png", 16, 16);
                    Assets.secondaryIcons = new IconSheet("/secondary.png", 16, 16);
                    Resources.sprites = new IconSheet("/sprites.png", 16, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            loader.start();
            ListScreen.showWhileLoading("Loading...".toCharArray(), new char[0], font, loader, this);
            mainMenu = new PagedMenu(this, 0, 4, true, 0, MAIN_ITEMS);
            mainMenu.setItemsWithHeight(new int[] { 0, 40, 240, 240 }, MAIN_ITEMS, font.height + 4);
            menu = mainMenu;
            int held = -1;
            while (gameRunning) {
                while (input.hasEvents) {
                    char key = input.nextKey();
                    int direction = key == '\u0005' || key == '2' ? 1 : key == '\u0006' || key == '8' ? 0 : -1;
                    if (input.eventType != 0) {
                        held = -1;
                    } else if (direction >= 0) {
                        menu.handleKey(held = direction);
                    } else if (key == '\u0001' && menu != mainMenu) {
                        menu = mainMenu;
                        screenId = 0;
                    } else if ((key == '\0' || key == '\u0002' || key == '5') && menu == mainMenu) {
                        open(mainMenu.selectedIndex);
                    }
                }
                // The about text scrolls while up or down is held.
                if (held >= 0 && menu != mainMenu) {
                    menu.handleKey(held);
                }
                repaint();
                serviceRepaints();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void open(final int item) throws Exception {
        switch (item) {
        case 0:
            readRecords();
            ListScreen.runScreen(6, 1, new char[0], texts[0].toCharArray(), font, this, 4);
            break;
        case 1:
            char[] title = texts[1].toCharArray();
            if (ListScreen.runScreen(1, 1, texts[11].toCharArray(), title, font, this, 5) == 1) {
                final String name = ListScreen.promptText(texts[12].toCharArray(), title, font, this, 3, 8);
                if (name.length() > 0) {
                    readRecords();
                    rankings = null;
                    Thread sender = new Thread() {
                        public void run() {
                            fetchRanking(mid.getAppProperty("Ranking-URL") + "?name=" + name + "&score=" + records[0]
                                    + "&level=" + recordLevels[0]);
                        }
                    };
                    sender.start();
                    ListScreen.showWhileLoading(texts[13].toCharArray(), title, font, sender, this);
                    if (rankings != null) {
                        ListScreen.runScreen(4, 1, new char[0], title, font, this, 4);
                    } else {
                        ListScreen.runScreen(0, 1, texts[14].toCharArray(), title, font, this, 1);
                    }
                }
            }
            break;
        case 2:
            ListScreen.runScreen(0, 4, texts[9].toCharArray(), texts[2].toCharArray(), font, this, 4);
            break;
        case 3:
            screenId = ABOUT;
            menu = new PagedMenu(this, 0, 2, true, 1, null);
            menu.setItemsWithHeight(new int[] { 0, 60, 240, 180 }, ABOUT_LINES, font.height);
            break;
        case 4:
            if (ListScreen.runScreen(1, 3, texts[10].toCharArray(), new char[0], font, this, 0) == 1) {
                gameRunning = false;
                mid.notifyDestroyed();
            }
            break;
        }
    }

    /**
     * Reads the best records, one record store entry a slot holding score
     * and level; slots the store lacks stay zero.
     */
    static void readRecords() {
        records = new int[5];
        recordLevels = new int[5];
        try {
            RecordStore store = RecordStore.openRecordStore("records", false);
            for (int i = 0; i < records.length && i < store.getNumRecords(); i++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
                records[i] = in.readInt();
                recordLevels[i] = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // no store yet: every slot is zero
        }
    }

    /**
     * Asks the ranking server; its answer is the player's rank, then a row
     * a line: rank, name, level and score. Sets rankings only when the
     * answer could be read.
     */
    static void fetchRanking(final String url) {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(url);
            String[] lines = split(read(connection.openInputStream()), '\n');
            connection.close();
            RankEntry[] rows = new RankEntry[lines.length - 1];
            for (int i = 0; i < rows.length; i++) {
                String[] fields = split(lines[i + 1], ' ');
                rows[i] = new RankEntry(Integer.parseInt(fields[0]), fields[1], labels[7] + " " + fields[2],
                        Integer.parseInt(fields[3]));
            }
            playerRank = Integer.parseInt(lines[0]);
            rankings = rows;
        } catch (Exception e) {
            // rankings stay null: the failure text is shown
        }
    }

    protected void paint(final Graphics g) {
        ListScreen screen = listScreen;
        if (screen != null) {
            screen.paint(g);
        } else {
            drawBackground(g);
            if (menu != null) {
                menu.paint(g);
                drawSoftKeys(g, menu == mainMenu ? 1 : 4);
            }
        }
    }

    public static void drawArrow(final Graphics g, final int x, final int y, final int size, final boolean up,
            final int color) {
        g.setColor(color);
        if (up) {
            g.fillTriangle(x, y, x - size, y + size, x + size, y + size);
        } else {
            g.fillTriangle(x - size, y, x + size, y, x, y + size);
        }
    }
}
