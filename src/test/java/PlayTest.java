/*
 * Plays the level through held keys and direct edits of LevelStage, sharing one booted MIDlet;
 * each test begins a new game from the main menu and ends back on it. Tests pause the stage while
 * they move the hero or a sprite by hand, so the run loop's step never sees a half-made change,
 * then wait on the states, score, lives and screens that follow. The map is eight cells wide, so
 * tile 1 sits directly above the start tile 9.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static Fama app;
    LevelStage stage;

    @BeforeClass
    public static void start() throws Exception {
        app = Harness.bootToMenu("http://127.0.0.1:1/");
    }

    // A new game from the main menu; frogs stay out unless a test lets them in.
    @Before
    public void newGame() throws Exception {
        Harness.startGame(app);
        stage = app.levelStage;
        stage.difficulty = 0;
    }

    // Leaves whatever level runs for the main menu, with no game left to continue.
    @After
    public void leave() throws Exception {
        if (Fama.screenMode == 1) {
            // The stage is set running again before the star key leaves the level for the pause
            // menu.
            stage.paused = false;
            Harness.press(Canvas.KEY_STAR);
        }
        Harness.await(() -> Fama.screenMode == 0);
        // Cleared so that no game waits to be continued; otherwise Start Game would resume it, as
        // poundPausesAndResumesAndStarGoesToThePauseMenu shows.
        stage.exiting = false;
        // The same two steps as MenuTest's toMenu, followed by fire, leave the menu on its first
        // item.
        app.canvas.setScreen(1);
        app.canvas.setScreen(2);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);
    }

    private void hop(int gameAction, int tile) throws Exception {
        Harness.hold(stage, gameAction);
        // The key is released once the hero rests on the tile (state below 4), so that it does not
        // carry the hero further.
        Harness.await(() -> stage.player.tileIndex == tile && stage.player.state < 4);
        Harness.release(stage, gameAction);
    }

    // Menu key, then the pause menu's third item, Main menu.
    private void leaveForMainMenu() throws Exception {
        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 4);
        Harness.action(app.canvas, Canvas.DOWN);
        Harness.action(app.canvas, Canvas.DOWN);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);
    }

    // The hero rests on tile, as after a hop.
    private void place(int tile) {
        // Callers pause the stage around this, so that all three fields change together.
        stage.player.tileIndex = tile;
        stage.player.x = app.map.screenX[tile];
        stage.player.y = app.map.screenY[tile];
    }

    // Clears this level, then takes Next from the result screen to the given level.
    private void toLevel(int level) throws Exception {
        // This is one short of the 28 green tiles a level needs, so the hop to tile 1 clears it.
        LevelStage.visitedCount = 27;
        hop(Canvas.UP, 1);
        Harness.await(() -> GameCanvas.screenState == 41 && Fama.screenMode == 0);
        // Set on result screen 41 before Next, so that Next starts this level; the28th test shows
        // Next keeps the level it finds.
        stage.level = level;
        Harness.press(Canvas.KEY_POUND);
        Harness.await(() -> Fama.screenMode == 1);
        // As in newGame, frogs stay out of the new level.
        stage.difficulty = 0;
    }

    @Test
    public void heroHopsTileToTileTurningSoilGreenForTwentyFive() throws Exception {
        // UP from tile 9 goes eight cells back to tile 1. Each newly green cell scores 25, and the
        // start tile already counts as visited.
        hop(Canvas.UP, 1);
        assertEquals(2, app.map.cells[1]);
        assertEquals(25, stage.score);
        assertEquals(2, LevelStage.visitedCount);
        hop(Canvas.RIGHT, 2);
        hop(Canvas.DOWN, 10);
        hop(Canvas.LEFT, 9);
        // Tiles 2 and 10 add 50, and tile 9 was already green, so the score is 75; the visits are
        // 9, 1, 2 and 10.
        assertEquals(75, stage.score);
        assertEquals(4, LevelStage.visitedCount);
    }

    @Test
    public void hopAtTheBoardsEdgeOrOntoAnEmptyCellTurnsInstead() throws Exception {
        hop(Canvas.LEFT, 8);
        // At the left edge a held LEFT only turns the hero (state 0), and a held DOWN from tile 8
        // only turns it to state 2.
        Harness.hold(stage, Canvas.LEFT);
        Harness.await(() -> stage.player.state == 0);
        Harness.release(stage, Canvas.LEFT);
        Harness.hold(stage, Canvas.DOWN);
        Harness.await(() -> stage.player.state == 2);
        Harness.release(stage, Canvas.DOWN);
        // This gives time for any hop to show; the hero stays on 8 with only the first hop's 25.
        Thread.sleep(300);
        assertEquals(8, stage.player.tileIndex);
        assertEquals(25, stage.score);
    }

    @Test
    public void the28thGreenTileClearsTheLevelThenNextStartsTheNext() throws Exception {
        LevelStage.visitedCount = 27;
        hop(Canvas.UP, 1);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 41);
        assertFalse(stage.gameOver);
        assertEquals(1, stage.level);
        // The score is 25 for the hop plus 1000 for clearing the level.
        assertEquals(1025, stage.score);
        Harness.press(Canvas.KEY_POUND);
        Harness.await(() -> Harness.current(app) == app.levelStage && Fama.screenMode == 1);
        assertEquals(1, stage.level);
        // Next reloads the map, so tile 1 is soil again and only the start tile counts as visited.
        assertEquals(1, app.map.cells[1]);
        assertEquals(1, LevelStage.visitedCount);
    }

    @Test
    public void aBalloonCellCarriesTheHeroBackToTileNine() throws Exception {
        stage.paused = true;
        place(25);
        stage.paused = false;
        Harness.hold(stage, Canvas.LEFT);
        Harness.await(() -> stage.player.state == 11);
        Harness.release(stage, Canvas.LEFT);
        // The balloon cell at 24 is used up as the hero takes it in state 11, and it lands on tile
        // 9 in state 1.
        assertEquals(0, app.map.cells[24]);
        Harness.await(() -> stage.player.tileIndex == 9 && stage.player.state == 1);
    }

    @Test
    public void frogsDropInAndOneTouchingTheHeroCostsALife() throws Exception {
        // Difficulty 3 lets frogs in; the first one appears on tile 17, and its moveState turns
        // non-negative once it has landed.
        stage.difficulty = 3;
        Harness.await(() -> stage.sprites[0].active && stage.sprites[0].moveState >= 0);
        assertEquals(17, stage.sprites[0].position);
        int before = stage.sprites[0].moveState;
        // Moving the frog onto the hero's tile hits the hero (state 8) and removes the frog; the
        // hit ends in state 12 or 13 with one life gone, followed by a spell of invincibility.
        stage.sprites[0].position = stage.player.tileIndex;
        Harness.await(() -> stage.player.state == 8);
        assertFalse(stage.sprites[0].active);
        Harness.await(() -> stage.player.state == 12 || stage.player.state == 13);
        assertEquals(2, stage.lives);
        Harness.await(() -> stage.player.invincible);
        Harness.await(() -> !stage.player.invincible);
    }

    @Test
    public void aFrogHopsToTheNeighbourCellAndOneHoppingOffTheBoardIsGone() throws Exception {
        // Paused so that only these manual update calls move the frog.
        stage.paused = true;
        FrogAgent frog = stage.sprites[0];
        frog.spawn(0);
        // moveState stays -1 while the frog drops in.
        while (frog.moveState == -1) {
            frog.update();
        }
        frog.advance(0, 1);
        // Eight updates finish one hop: advance(0, 1) takes the frog from 17 to 18, in moveState 1
        // at tile 18's screen x.
        for (int i = 0; i < 8; i++) {
            frog.update();
        }
        assertEquals(18, frog.position);
        assertEquals(1, frog.moveState);
        assertEquals(app.map.screenX[18], frog.screenX);
        frog.position = 22;
        // From 22 the same hop leaves the frog inactive.
        frog.advance(0, 1);
        for (int i = 0; i < 8; i++) {
            frog.update();
        }
        assertFalse(frog.active);
    }

    @Test
    public void gameOverAtNoLivesShowsTheLoseScreenAndPlayAgainStartsOver() throws Exception {
        stage.lives = 1;
        stage.addScore(500);
        // State 8 at frame 8 puts the hero into the hit a frog gives it; with one life left, that
        // hit ends the game.
        stage.player.state = 8;
        stage.player.frame = 8;
        Harness.await(() -> stage.gameOver);
        assertEquals(0, stage.lives);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 41);
        // Pound on result screen 41 plays again from level 0 with three lives and no score.
        Harness.press(Canvas.KEY_POUND);
        Harness.await(() -> Fama.screenMode == 1);
        assertFalse(stage.gameOver);
        assertEquals(3, stage.lives);
        assertEquals(0, stage.score);
        assertEquals(0, stage.level);
    }

    @Test
    public void cloudsDriftAndRainFromLevelSix() throws Exception {
        Harness.await(() -> stage.birds[0].active);
        int x = stage.birds[0].x;
        Harness.await(() -> stage.birds[0].x != x);
        for (int i = 0; i < stage.birds.length; i++) {
            // Level 0's clouds drift but none rains; raining clouds, type 1, appear from level 6.
            assertFalse(stage.birds[i].type == 1);
        }
        toLevel(6);
        Harness.await(() -> stage.birds[0].type == 1 || stage.birds[1].type == 1 || stage.birds[2].type == 1);
    }

    @Test
    public void lightningFromLevelFifteenStrikesTheHeroOnItsTile() throws Exception {
        toLevel(15);
        Harness.await(() -> stage.drops[0].active);
        Drop drop = stage.drops[0];
        stage.paused = true;
        // The hero is placed on the storm's tile before it arrives, so its strike, state 14 or 15
        // depending on the side it came from, costs a life.
        place(drop.tileIndex);
        stage.paused = false;
        Harness.await(() -> drop.state == 1);
        Harness.await(() -> stage.player.state == 14 || stage.player.state == 15);
        Harness.await(() -> stage.lives == 2);
    }

    @Test
    public void theHelperFromLevelNinePowersTheHeroUntilTheStarsRunOut() throws Exception {
        toLevel(9);
        Harness.await(() -> stage.helper.visible);
        stage.paused = true;
        place(stage.helper.id);
        stage.sprites[0].spawn(0);
        stage.sprites[0].moveState = 2;
        // A frog parked at position 30 in moveState 2 is later moved onto the powered hero, which
        // earns 100 and sends the frog to moveState -13 or below.
        stage.sprites[0].position = 30;
        int score = stage.score;
        stage.paused = false;
        Harness.await(() -> stage.player.powered);
        assertFalse(stage.helper.visible);
        stage.sprites[0].position = stage.player.tileIndex;
        Harness.await(() -> stage.score == score + 100);
        assertTrue(stage.sprites[0].moveState <= -13);
        Harness.await(() -> !stage.player.powered);
        // When the power runs out, the hero is left in state 2.
        assertEquals(2, stage.player.state);
    }

    @Test
    public void poundPausesAndResumesAndStarGoesToThePauseMenu() throws Exception {
        // Pound pauses the stage and freezes frameCount; pound again resumes it.
        Harness.press(Canvas.KEY_POUND);
        assertTrue(stage.paused);
        int frame = LevelStage.frameCount;
        Thread.sleep(300);
        assertEquals(frame, LevelStage.frameCount);
        Harness.press(Canvas.KEY_POUND);
        Harness.await(() -> LevelStage.frameCount != frame);
        hop(Canvas.UP, 1);
        // Star opens pause menu 4 and marks the game exiting; the menu's first item resumes where
        // play stopped.
        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 4);
        assertTrue(stage.exiting);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> Fama.screenMode == 1);
        assertEquals(1, stage.player.tileIndex);
        assertEquals(25, stage.score);

        // Left for the main menu, the game waits: Start Game resumes it with its score, and the
        // pause menu's second item then starts a fresh game on tile 9.
        leaveForMainMenu();
        Harness.startGame(app);
        assertEquals(25, stage.score);

        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 4);
        Harness.action(app.canvas, Canvas.DOWN);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> Fama.screenMode == 1);
        assertEquals(0, stage.score);
        assertEquals(9, stage.player.tileIndex);
    }

    @Test
    public void instructionsOpenedFromAWaitingGameLeaveItsBoardAndScore() throws Exception {
        hop(Canvas.UP, 1);
        leaveForMainMenu();
        Harness.action(app.canvas, Canvas.DOWN);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> Fama.screenMode == 3);
        // The help hero hops from tile 9 to 17 on the game's own map; when help closes,
        // DelayThread puts the saved cells, visits and score back.
        Harness.press(Canvas.KEY_POUND);
        Harness.await(() -> app.helpScreen.hero.tileIndex == 17);
        Harness.press(Canvas.KEY_STAR);
        Harness.await(() -> Fama.screenMode == 0 && GameCanvas.screenState == 3);
        // The cursor is left on Instructions, so UP returns it to Start Game.
        Harness.action(app.canvas, Canvas.UP);
        Harness.startGame(app);
        assertEquals(25, stage.score);
        assertEquals(2, LevelStage.visitedCount);
        assertEquals(1, app.map.cells[17]);
        assertEquals(1, stage.player.tileIndex);
    }

    @Test
    public void aBonusLifeEveryTenThousandPointsUpToNine() throws Exception {
        // 9990 points keep three lives; 25 more make 10015, which crosses 10000 for a fourth life
        // and a bonus display that then ends.
        stage.addScore(9990);
        assertEquals(3, stage.lives);
        stage.addScore(25);
        assertEquals(4, stage.lives);
        assertTrue(stage.bonusActive);
        Harness.await(() -> !stage.bonusActive);
        // At nine lives, another 10000 points add no life.
        stage.lives = 9;
        stage.addScore(10000);
        assertEquals(9, stage.lives);
    }
}
