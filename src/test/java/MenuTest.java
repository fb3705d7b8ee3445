/*
 * Drives the main menu with real key presses on the headless emulator, sharing one booted MIDlet
 * across all tests. Each test starts on the menu's first item, which toMenu restores, and reaches
 * other items by counting UP and DOWN presses from there. Results are read back through
 * GameCanvas.screenState, the canvas's list items, the help screen's fields and the pixels the
 * canvas paints.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static Fama app;

    @BeforeClass
    public static void start() throws Exception {
        app = Harness.bootToMenu("http://127.0.0.1:1/");
    }

    // Back on the main menu with its first item chosen, the way fire leaves the intro; from the
    // menu's first item setScreen opens the story page instead, hence the two steps.
    @Before
    public void toMenu() throws Exception {
        // A previous test may end on the level or the help screen, so this waits for the run loop
        // to be back on the menu canvas before its state is forced.
        Harness.await(() -> Fama.screenMode == 0);
        app.canvas.setScreen(1);
        app.canvas.setScreen(2);
        // The help screen or the loading screen may still be the current displayable, so the
        // canvas is put back before keys are sent to it.
        app.display.setCurrent(app.canvas);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);
    }

    private static void move(int gameAction, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Harness.action(app.canvas, gameAction);
        }
    }

    @Test
    public void upAndDownWrapOverTheSevenItems() throws Exception {
        // With seven items, two UPs from the first wrap round to the sixth, which opens screen 15,
        // the about pages.
        move(Canvas.UP, 2);
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(15, GameCanvas.screenState);
        toMenu();
        // Seven DOWNs go round once and land on the first item again, whose fire opens story
        // screen 100.
        move(Canvas.DOWN, 7);
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(100, GameCanvas.screenState);
    }

    @Test
    public void soundRowTogglesAndMovesTheVolumeFromZeroToFive() throws Exception {
        move(Canvas.DOWN, 2);
        boolean sound = ImageDrawer.soundEnabled;
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(!sound, ImageDrawer.soundEnabled);
        // Seven presses are more than the range 0 to 5 holds from any start, so both ends must
        // clamp.
        move(Canvas.LEFT, 7);
        assertEquals(0, app.soundSettings.volume);
        move(Canvas.RIGHT, 7);
        assertEquals(5, app.soundSettings.volume);
        // Once off the sound row, LEFT no longer moves the volume, so it stays 5.
        move(Canvas.DOWN, 1);
        move(Canvas.LEFT, 1);
        assertEquals(5, app.soundSettings.volume);
    }

    @Test
    public void topScoreListsTheFiveStoredScoresAndFireGoesBack() throws Exception {
        move(Canvas.DOWN, 3);
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(13, GameCanvas.screenState);
        assertArrayEquals(new String[]{"Top", "1", "2", "3", "4", "5"}, app.canvas.listItems);
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(3, GameCanvas.screenState);
    }

    @Test
    public void aboutPagesWithUpAndDown() throws Exception {
        move(Canvas.UP, 2);
        Harness.action(app.canvas, Canvas.FIRE);
        // The first about page's pixels must differ after DOWN and come back exactly after UP.
        int[] first = Harness.screen(app);
        Harness.action(app.canvas, Canvas.DOWN);
        assertFalse(java.util.Arrays.equals(first, Harness.screen(app)));
        Harness.action(app.canvas, Canvas.UP);
        assertArrayEquals(first, Harness.screen(app));
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(3, GameCanvas.screenState);
    }

    @Test
    public void startGameShowsTheStoryThenALevelThroughTheLoadingScreen() throws Exception {
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(100, GameCanvas.screenState);
        int[] first = Harness.screen(app);
        Harness.action(app.canvas, Canvas.DOWN);
        assertFalse(java.util.Arrays.equals(first, Harness.screen(app)));
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> Harness.current(app) == app.loadingScreen);
        Harness.await(() -> Harness.current(app) == app.levelStage && Fama.screenMode == 1);
        // A new game puts the hero on tile 9 with three lives.
        assertEquals(9, app.levelStage.player.tileIndex);
        assertEquals(3, app.levelStage.lives);
        // Star opens pause menu 4, whose third item leads back to the main menu.
        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 4);
        move(Canvas.DOWN, 2);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);
    }

    @Test
    public void instructionsPageWithPoundHeroHopsAndStarReturns() throws Exception {
        move(Canvas.DOWN, 1);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> Harness.current(app) == app.helpScreen && Fama.screenMode == 3);
        HelpCanvas help = app.helpScreen;
        assertEquals(0, help.screen);
        Harness.press(Canvas.KEY_POUND);
        assertEquals(1, help.screen);
        // State 6 shows the help hero has begun its hop; it ends one map row below tile 9, settled
        // in state 2.
        Harness.await(() -> help.hero.state == 6);
        Harness.await(() -> help.hero.tileIndex == 9 + app.map.columns && help.hero.state == 2);
        for (int page = 2; page <= 3; page++) {
            Harness.press(Canvas.KEY_POUND);
            assertEquals(page, help.screen);
            int before = help.frameCount;
            // A changing frameCount shows that pages 2 and 3 keep animating.
            Harness.await(() -> help.frameCount != before);
        }
        // Pages run from 0 to 4, so two more presses from page 3 wrap to page 0, with the help
        // hero back on tile 9.
        Harness.press(Canvas.KEY_POUND);
        Harness.press(Canvas.KEY_POUND);
        assertEquals(0, help.screen);
        assertEquals(9, help.hero.tileIndex);
        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Harness.current(app) == app.canvas && GameCanvas.screenState == 3);
    }
}
