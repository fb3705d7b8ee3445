import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void splashSoundPromptIntroThenMenuAndExitEndsTheMidlet() throws Exception {
        Fama app = Harness.boot("http://127.0.0.1:1/");
        assertEquals(1, GameCanvas.screenState);
        Harness.press(Canvas.KEY_STAR);
        assertTrue(ImageDrawer.soundEnabled);
        assertEquals(2, GameCanvas.screenState);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);

        assertNotNull(MIDletBridge.getMIDletContext(app));
        Harness.action(app.canvas, Canvas.UP);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.isEndInstanceRunning);
        Harness.await(() -> MIDletBridge.getMIDletContext(app) == null);
    }
}
