import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static Fama app;

    @BeforeClass
    public static void start() throws Exception {
        app = Harness.bootToMenu("http://127.0.0.1:1/");
    }

    @Test
    public void startGameOpensALevelThroughTheStoryAndLoadingScreen() throws Exception {
        Harness.action(app.canvas, Canvas.FIRE);
        assertEquals(100, GameCanvas.screenState);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> Harness.current(app) == app.loadingScreen);
        Harness.await(() -> Harness.current(app) == app.levelStage && Fama.screenMode == 1);
        assertEquals(9, app.levelStage.player.tileIndex);
    }
}
