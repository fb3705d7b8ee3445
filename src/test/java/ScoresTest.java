/*
 * Drives the shared game through its score flow. A level is finished with a chosen score, and the
 * yes or no answer on the submit prompt decides whether the score also goes to the scorecard
 * server. The name screen saves the local top five, and the Global Scorecard menu item fetches and
 * shows the server's list. One Fama and one ScorecardServer are started once for the class and
 * kept across tests, so each test first walks back to the main menu, and the server keeps every
 * score posted by earlier tests. Screen states are numeric: 3 is the main menu, 40 the submit
 * prompt, 14 the scorecard info page and 20 the fetched list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ScoresTest {
    static Fama app;
    static HttpServer server;
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed at once so ScorecardServer can
        // bind the same number, which the booted game is then given as its scorecard URL.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        server = ScorecardServer.start(port);
        app = Harness.bootToMenu("http://127.0.0.1:" + port + "/");
    }

    @Before
    public void toMenu() throws Exception {
        // Each test starts from the main menu: the canvas is made current, the test waits for
        // screenMode 0, and screens 1 and 2 are replayed so that FIRE leads to the menu at state
        // 3, as after a fresh boot.
        app.display.setCurrent(app.canvas);
        Harness.await(() -> Fama.screenMode == 0);
        app.levelStage.exiting = false;
        app.canvas.setScreen(1);
        app.canvas.setScreen(2);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);
    }

    // Plays a level to its end with the given score and opens the submit prompt.
    private void resultWith(int score) throws Exception {
        Harness.startGame(app);
        app.levelStage.difficulty = 0;
        // With difficulty 0 and visitedCount 27 set first, the test expects the finish to add
        // exactly 1025, as the assert below checks; resultWith(3025) thus starts the level at
        // 2000.
        app.levelStage.score = score - 1025;
        LevelStage.visitedCount = 27;
        // UP is held until the level ends at state 41 with screenMode 0, then released before the
        // result screen is left.
        Harness.hold(app.levelStage, Canvas.UP);
        Harness.await(() -> GameCanvas.screenState == 41 && Fama.screenMode == 0);
        Harness.release(app.levelStage, Canvas.UP);
        assertEquals(score, app.levelStage.score);
        // STAR on the result screen opens the submit prompt, state 40, where STAR then answers yes
        // and POUND answers no.
        Harness.press(Canvas.KEY_STAR);
        assertEquals(40, GameCanvas.screenState);
    }

    private void enterName(String name) throws Exception {
        Harness.await(() -> Harness.current(app) == app.submitScreen);
        app.submitScreen.setString(name);
        // A null command stands for the screen's confirm action; the test then waits for the game
        // to store the name and return to the menu.
        app.submitScreen.commandAction(null, app.submitScreen);
        Harness.await(() -> Harness.current(app) == app.canvas && GameCanvas.screenState == 3);
    }

    // Global Scorecard, the fifth item of the main menu, opens its info page.
    private void openScorecardInfo() throws Exception {
        // Four DOWN presses move the selection from the first menu item to the fifth.
        for (int i = 0; i < 4; i++) {
            Harness.action(app.canvas, Canvas.DOWN);
        }
        Harness.action(app.canvas, Canvas.FIRE);
    }

    private String[] scorecard() throws Exception {
        // STAR on the info page fetches the list from the server and shows it at state 20; the
        // rows are read from the canvas's list items.
        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Harness.current(app) == app.canvas && GameCanvas.screenState == 20);
        return app.canvas.listItems;
    }

    @Test
    public void yesSavesTheTopFiveSendsTheScoreAndTheScorecardListsIt() throws Exception {
        resultWith(3025);
        Harness.press(Canvas.KEY_STAR);
        assertTrue(app.submitScreen.submit);
        enterName("ANN");
        assertEquals("ANN", app.canvas.playerName);
        assertEquals(3025, app.records.scores[0]);
        // A fresh HighScoreStore must read the name and score back from storage, not only hold
        // them in memory.
        HighScoreStore reread = new HighScoreStore(app);
        assertEquals("ANN", reread.names[0]);
        assertEquals(3025, reread.scores[0]);

        openScorecardInfo();
        assertEquals(14, GameCanvas.screenState);
        String[] rows = scorecard();
        // Rows come as name, space, score, best first; 3025 is above every score the other tests
        // send or post, so ANN leads whatever order the tests run in.
        assertEquals("ANN 3025", rows[0]);
        assertTrue(rows.length >= 5);
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(3, GameCanvas.screenState);
    }

    // A name in letters past the font's table, as a phone's keypad may type, still paints.
    @Test
    public void theScorecardPaintsANameTheFontHasNoGlyphsFor() throws Exception {
        // The name is in Cyrillic letters; the test passes if painting the list with it throws
        // nothing.
        resultWith(1025);
        Harness.press(Canvas.KEY_STAR);
        enterName("\u0410\u043d\u043d\u0430");
        openScorecardInfo();
        scorecard();
        Harness.screen(app);
    }

    @Test
    public void noSavesLocallyOnlyAScoreThatBeatsOneOfTheFive() throws Exception {
        resultWith(2025);
        Harness.press(Canvas.KEY_POUND);
        assertFalse(app.submitScreen.submit);
        enterName("BOB");
        // Answering no still saves the name locally, as the reread shows.
        assertEquals("BOB", new HighScoreStore(app).names[1]);

        // With every kept score above 1025, the next result cannot enter the top five, so
        // answering no skips the name screen and returns straight to the menu.
        app.records.scores = new int[]{9000, 8000, 7000, 6000, 5000};
        resultWith(1025);
        Harness.press(Canvas.KEY_POUND);
        assertEquals(3, GameCanvas.screenState);
        assertEquals(app.canvas, Harness.current(app));
    }

    @Test
    public void backLeavesTheInfoPageAndWithoutItsServerTheScorecardSaysSo() throws Exception {
        openScorecardInfo();
        Harness.press(Canvas.KEY_POUND);
        assertEquals(3, GameCanvas.screenState);
        Harness.action(app.canvas, Canvas.FIRE);
        // With the server stopped, the fetch fails and the list shows a five-row message instead;
        // the server is started again on the same port for the tests that follow.
        server.stop(0);
        String[] rows = scorecard();
        assertEquals("Scorecard not", rows[0]);
        assertEquals(5, rows.length);
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(3, GameCanvas.screenState);
        server = ScorecardServer.start(port);
    }

    @Test
    public void aLongScorecardScrollsAndOpensAgainAtItsTop() throws Exception {
        for (int i = 0; i < 7; i++) {
            // Seven scores are posted straight to the server in its name, newline, score form;
            // together with scores from other tests, this makes a list long enough to scroll.
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(("P" + i + "\n" + (100 + i)).getBytes("UTF-8"));
            post.getResponseCode();
        }
        openScorecardInfo();
        scorecard();
        int[] top = Harness.screen(app);
        Harness.action(app.canvas, Canvas.DOWN);
        Harness.action(app.canvas, Canvas.DOWN);
        // Two DOWN presses must change the painted screen, that is, scroll the list.
        assertFalse(Arrays.equals(top, Harness.screen(app)));
        toMenu();
        openScorecardInfo();
        scorecard();
        // After leaving through the menu and opening the list again, the first paint must match
        // the first paint of the earlier visit, so the scroll position starts at the top again.
        assertArrayEquals(top, Harness.screen(app));
    }

    @Test
    public void theTopFiveKeepsTheBestFirstAndDropsTheLowest() {
        HighScoreStore store = app.records;
        store.names = new String[]{"A", "B", "C", "D", "E"};
        store.scores = new int[]{500, 400, 300, 200, 100};
        // X with 350 goes between 400 and 300 and pushes E's 100 off the end; Y's 100 is then
        // below the lowest kept score, 200, and is not entered.
        store.insert("X", 350);
        store.insert("Y", 100);
        assertArrayEquals(new int[]{500, 400, 350, 300, 200}, store.scores);
        assertArrayEquals(new String[]{"A", "B", "X", "C", "D"}, store.names);
        // The new order must survive a save and a reread.
        store.save();
        HighScoreStore reread = new HighScoreStore(app);
        assertArrayEquals(store.names, reread.names);
        assertArrayEquals(store.scores, reread.scores);
        assertEquals("::::::", reread.template);
    }
}
