package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.playw.pumpetplatform.Mid;

/**
 * The program's jobs, with keys pressed through the canvas of Mid as the
 * emulator starts it, then the rules that they rest on. The tests run in
 * name order on one running program; the exit test ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramTest {

    private static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    private static Process rankingServer;
    private static int port;
    private static DisplayAccess display;
    private static Engine engine;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        rankingServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RankingServer.java",
                "" + port).inheritIO().start();
        File jad = File.createTempFile("program", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), new String(Files.readAllBytes(new File("Program.jad").toPath()), "UTF-8")
                .replace(":8090/", ":" + port + "/").getBytes("UTF-8"));
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "--device",
                "org/microemu/device/large/device.xml", "app.playw.pumpetplatform.Mid" });
        waitFor(() -> MIDletBridge.getMIDletAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Engine);
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        engine = (Engine) display.getCurrent();
        waitFor(() -> engine.menu != null);
        waitFor(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @AfterClass
    public static void stop() {
        rankingServer.destroy();
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void press(final int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            display.keyPressed(keyCode);
            display.keyReleased(keyCode);
            Thread.sleep(150);
        }
    }

    private static void hold(final int keyCode, final int millis) throws InterruptedException {
        display.keyPressed(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    private static ListScreen waitForScreen(final int kind) throws InterruptedException {
        waitFor(() -> engine.listScreen != null && engine.listScreen.kind == kind);
        return engine.listScreen;
    }

    private static void waitForMainMenu() throws InterruptedException {
        waitFor(() -> engine.listScreen == null && engine.menu == engine.mainMenu && Engine.screenId == 0);
    }

    /** Opens a main menu item from the top of the menu. */
    private static void open(final int item) throws InterruptedException {
        press(UP, UP, UP, UP);
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        assertEquals(item, engine.mainMenu.selectedIndex);
        press(FIRE);
    }

    /** Opens Ranking, answers yes and returns the name entry. */
    private static ListScreen askName() throws InterruptedException {
        open(1);
        waitForScreen(1);
        press(FIRE);
        return waitForScreen(3);
    }

    /** Wraps text to the width of widest and joins its lines, each ended by '|'. */
    private static String wrapped(final String text, final String widest) {
        StringBuffer joined = new StringBuffer();
        short[][] lines = Engine.font.wrapLines(text.toCharArray(), Engine.font.charsWidth(widest.toCharArray()));
        for (int i = 0; i < lines.length; i++) {
            joined.append(text.substring(lines[i][0], lines[i][1] + 1)).append('|');
        }
        return joined.toString();
    }

    private static void putRecords(final int... scoresAndLevels) throws Exception {
        try {
            RecordStore.deleteRecordStore("records");
        } catch (Exception e) {
            // there was none
        }
        RecordStore store = RecordStore.openRecordStore("records", true);
        for (int i = 0; i < scoresAndLevels.length; i += 2) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(scoresAndLevels[i]);
            out.writeInt(scoresAndLevels[i + 1]);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
    }

    @Test
    public void a1StartLoadsTheTablesAndShowsTheMainMenu() throws Exception {
        waitForMainMenu();
        assertEquals("Records", Engine.texts[0]);
        assertTrue(Assets.primaryIcons != null && Assets.secondaryIcons != null && Resources.sprites != null);
        assertTrue(GameCanvas.gameRunning);
    }

    @Test
    public void a2HighlightFollowsUpAndDownAndStopsAtTheEnds() throws Exception {
        press(UP, UP, DOWN, DOWN);
        assertEquals(2, engine.mainMenu.selectedIndex);
        press(UP);
        assertEquals(1, engine.mainMenu.selectedIndex);
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(4, engine.mainMenu.selectedIndex);

        // A longer menu configured with item 10 selected scrolls to show it.
        PagedMenu longMenu = new PagedMenu(engine, 0, 4, true, 0, new short[] { 0, 1 });
        int height = Engine.font.height + 4;
        longMenu.setItems(new int[] { 0, 40, 240, 240 }, new short[12], height, 10, -1);
        assertEquals(10, longMenu.selectedIndex);
        assertTrue(longMenu.scrollOffset < 60 && longMenu.scrollOffset + 11 * (height + 4) - 4 <= 260);
    }

    @Test
    public void a3ExitPopupNoReturnsToTheMenu() throws Exception {
        open(4);
        ListScreen popup = waitForScreen(1);
        assertEquals(3, popup.style);
        press(RIGHT_SOFT);
        waitForMainMenu();
        assertTrue(GameCanvas.gameRunning);
        assertEquals(4, engine.mainMenu.selectedIndex);
    }

    @Test
    public void a4KeysMapToTheScreensCharsAndTextModeFillsTheBuffer() {
        KeyInput input = new KeyInput();
        input.keyEvent(LEFT_SOFT, 0, 0);
        input.keyEvent(RIGHT_SOFT, 0, 0);
        input.keyEvent(FIRE, Canvas.FIRE, 0);
        input.keyEvent(UP, Canvas.UP, 0);
        input.keyEvent(DOWN, Canvas.DOWN, 1);
        input.keyEvent(CLEAR, 0, 0);
        input.keyEvent('8', Canvas.DOWN, 0);
        input.keyEvent('x', 0, 0);
        StringBuilder keys = new StringBuilder();
        StringBuilder types = new StringBuilder();
        while (input.hasEvents) {
            keys.append(input.nextKey());
            types.append(input.eventType);
        }
        assertEquals("\0\u0001\u0002\u0005\u0006\t8", keys.toString());
        assertEquals("0000100", types.toString());
        input.setTextInput(true, 3);
        input.keyEvent('a', 0, 0);
        input.keyEvent('7', 0, 1);
        input.keyEvent('B', 0, 0);
        input.keyEvent('9', 0, 0);
        input.keyEvent('c', 0, 0);
        input.keyEvent(LEFT_SOFT, 0, 0);
        assertEquals("aB9", input.textBuffer.toString());
        assertEquals('\0', input.nextKey());
        assertFalse(input.hasEvents);
    }

    @Test
    public void b1RecordsShowsTheStoreInItsSlots() throws Exception {
        putRecords(900, 3, 400, 2);
        open(0);
        waitForScreen(6);
        assertArrayEquals(new int[] { 900, 400, 0, 0, 0 }, GameCanvas.records);
        assertArrayEquals(new int[] { 3, 2, 0, 0, 0 }, GameCanvas.recordLevels);
        press(RIGHT_SOFT);
        waitForMainMenu();
        assertEquals(0, engine.mainMenu.selectedIndex);
    }

    @Test
    public void b2RecordStoreReadGivesZerosWithoutAStoreAndFiveSlotsAtMost() throws Exception {
        RecordStore.deleteRecordStore("records");
        Engine.readRecords();
        assertArrayEquals(new int[5], GameCanvas.records);
        putRecords(6, 1, 5, 1, 4, 1, 3, 1, 2, 1, 1, 1);
        Engine.readRecords();
        assertArrayEquals(new int[] { 6, 5, 4, 3, 2 }, GameCanvas.records);
    }

    @Test
    public void b3HelpShowsItsTextWithAnIconOnTheLineOfEachMarkAndScrolls() throws Exception {
        open(2);
        ListScreen help = waitForScreen(0);
        assertEquals(4, help.style);
        assertTrue(help.scrollable);
        int mark = -1;
        for (int i = 0; i < 6; i++) {
            mark = Engine.texts[9].indexOf('$', mark + 1);
            int line = 0;
            while (help.lineRanges[line][1] < mark) {
                line++;
            }
            assertEquals(line * (help.font.charHeight + help.font.lineGap), help.iconOffsets[i * 2 + 1]);
            assertEquals(' ', help.text[mark]);
        }
        hold(DOWN, 1000);
        assertTrue(help.pageOffset > 0);
        press(RIGHT_SOFT);
        waitForMainMenu();
        assertEquals(2, engine.mainMenu.selectedIndex);
    }

    @Test
    public void b4WrappedLinesBreakAtTheLastSpaceThatFitsOrInsideALongWord() {
        assertEquals("one two|three four|five six|", wrapped("one two three four five six", "three four"));
        assertEquals("abcde|fghij|", wrapped("abcdefghij", "abcde"));
    }

    @Test
    public void b5AboutScrollsBetweenItsEndsAndBackKeepsTheHighlight() throws Exception {
        open(3);
        waitFor(() -> Engine.screenId != 0);
        PagedMenu about = engine.menu;
        int top = about.scrollOffset;
        press(UP);
        assertEquals(top, about.scrollOffset);
        hold(DOWN, 3000);
        int bottom = about.scrollOffset;
        assertTrue(bottom < top);
        press(DOWN);
        assertEquals(bottom, about.scrollOffset);
        press(RIGHT_SOFT);
        waitForMainMenu();
        assertEquals(3, engine.mainMenu.selectedIndex);
    }

    @Test
    public void c1RankingSendsTheBestRecordAndShowsTheList() throws Exception {
        putRecords(3100, 4);
        askName();
        press('t', 'e', 's', 't', LEFT_SOFT);
        ListScreen list = waitForScreen(4);
        assertEquals(8, GameCanvas.playerRank);
        RankEntry player = null;
        for (int i = 0; i < GameCanvas.rankings.length; i++) {
            if (GameCanvas.rankings[i].rank == GameCanvas.playerRank) {
                player = GameCanvas.rankings[i];
            }
        }
        assertEquals("test", player.name);
        assertEquals(3100, player.score);
        assertEquals("Level 4", player.label);
        assertEquals(1, GameCanvas.rankings[0].rank);
        hold(DOWN, 500);
        assertTrue(list.scrollY > 0);
        press(RIGHT_SOFT);
        waitForMainMenu();
    }

    @Test
    public void c2NameEntryShowsOkFromThreeCharsHoldsEightAndCancelsWhenEmpty() throws Exception {
        ListScreen entry = askName();
        press('a', 'b');
        waitFor(() -> entry.flags == 8);
        press(LEFT_SOFT);
        assertTrue(engine.listScreen == entry);
        press('c');
        waitFor(() -> entry.flags == 9);
        press('d', 'e', 'f', 'g', 'h', 'i', 'j');
        assertEquals("abcdefgh", GameCanvas.input.textBuffer.toString());
        press(RIGHT_SOFT);
        assertEquals("abcdefg", GameCanvas.input.textBuffer.toString());
        for (int i = 0; i < 7; i++) {
            press(CLEAR);
        }
        waitFor(() -> entry.flags == 4);
        press(CLEAR);
        waitForMainMenu();
    }

    @Test
    public void c3AnUnreadableAnswerOrNoServerShowsTheFailureText() throws Exception {
        GameCanvas.rankings = null;
        Engine.fetchRanking("http://127.0.0.1:" + port + "/rank?name=test");
        assertNull(GameCanvas.rankings);
        rankingServer.destroy();
        rankingServer.waitFor();
        askName();
        press('t', 'e', 's', 't', LEFT_SOFT);
        ListScreen failure = waitForScreen(0);
        assertEquals(Engine.texts[14], new String(failure.text));
        press(LEFT_SOFT);
        waitForMainMenu();
    }

    @Test
    public void z1ExitYesEndsTheMidlet() throws Exception {
        open(4);
        waitForScreen(1);
        press(FIRE);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Mid));
        assertFalse(GameCanvas.gameRunning);
    }
}
