import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Boots Fama in MicroEmulator's headless mode in this JVM and presses keys on its screens.
final class Harness {
    static Fama boot(String scorecardUrl) throws Exception {
        // The JAD gives getAppProperty its Scorecard-URL, so each boot picks the scorecard
        // address.
        File jad = File.createTempFile("fama", ".jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Fama,,Fama\nMIDlet-Name: Fama\nMIDlet-Vendor: Kelpworks\nMIDlet-Version: 1.0.0\n"
                + "Scorecard-URL: " + scorecardUrl + "\n");
        out.close();
        // With the system class loader, Fama's static fields are the same ones the tests read and
        // set.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", jad.getPath(), "Fama"});
        Fama app = (Fama) MIDletBridge.getCurrentMIDlet();
        // Screen 1, the sound prompt, shows once the splash bar has filled.
        await(() -> GameCanvas.screenState == 1);
        return app;
    }

    // The sound prompt, sound off, then fire past the intro to the main menu.
    static Fama bootToMenu(String scorecardUrl) throws Exception {
        Fama app = boot(scorecardUrl);
        press(Canvas.KEY_POUND);
        action(app.canvas, Canvas.FIRE);
        await(() -> GameCanvas.screenState == 3);
        return app;
    }

    // A key pressed and released on the current screen, as the phone's keypad sends it.
    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // Gives the 60 ms game loop time to act on the key before the next one.
        Thread.sleep(100);
    }

    // Keeps a key down until release, as a player holds a direction on the level.
    static void hold(Canvas canvas, int gameAction) {
        // getKeyCode turns a game action into this device's key code.
        display().keyPressed(canvas.getKeyCode(gameAction));
    }

    static void release(Canvas canvas, int gameAction) {
        display().keyReleased(canvas.getKeyCode(gameAction));
    }

    // Start Game from the main menu: the story page, then the level once loaded.
    static void startGame(Fama app) throws Exception {
        action(app.canvas, Canvas.FIRE);
        action(app.canvas, Canvas.FIRE);
        await(() -> current(app) == app.levelStage && Fama.screenMode == 1);
    }

    static void action(Canvas canvas, int gameAction) throws Exception {
        press(canvas.getKeyCode(gameAction));
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // The menu canvas as it paints now, pixel by pixel.
    static int[] screen(Fama app) {
        // The same 128 by 160 size the game paints.
        Image image = Image.createImage(128, 160);
        app.canvas.paint(image.getGraphics());
        int[] rgb = new int[128 * 160];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
        return rgb;
    }

    static Displayable current(Fama app) {
        return app.display.getCurrent();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(Condition condition) throws Exception {
        // Gives up after a minute, checking every 20 ms.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
