/*
 * Checks the game from a fresh boot. One test walks through the start screens to the menu, picks
 * the exit item and waits for the MIDlet to be destroyed. The other loads the bitmap font through
 * a stream that yields at most 64 bytes per call. It then compares that font's drawing, pixel for
 * pixel, with the game's own font.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void splashSoundPromptIntroThenMenuAndExitEndsTheMidlet() throws Exception {
        Fama app = Harness.boot("http://127.0.0.1:1/");
        // At state 1, STAR turns sound on and moves to state 2; FIRE there leads on to the menu at
        // state 3.
        assertEquals(1, GameCanvas.screenState);
        Harness.press(Canvas.KEY_STAR);
        assertTrue(ImageDrawer.soundEnabled);
        assertEquals(2, GameCanvas.screenState);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.screenState == 3);

        // The MIDlet context exists while the app runs and is null once the MIDlet has been
        // destroyed, which is how the exit is detected.
        assertNotNull(MIDletBridge.getMIDletContext(app));
        // UP from the first menu item selects the item whose FIRE starts the end instance.
        Harness.action(app.canvas, Canvas.UP);
        Harness.action(app.canvas, Canvas.FIRE);
        Harness.await(() -> GameCanvas.isEndInstanceRunning);
        Harness.await(() -> MIDletBridge.getMIDletContext(app) == null);
    }

    // A phone's resource stream may hand the font file over in parts, each read and available()
    // giving only the next 64 bytes; the font must still load and draw as the game's own does.
    @Test
    public void theFontLoadsFromAStreamThatHandsItOverInParts() throws Exception {
        Fama app = Harness.boot("http://127.0.0.1:1/");
        // This child loader defines BitmapFont itself from the parent's class file, so the
        // resource streams BitmapFont opens come from the capped getResourceAsStream below.
        // CrcTable is defined here too, so BitmapFont's references to it resolve to this loader's
        // copy. All other classes come from the parent.
        ClassLoader parts = new ClassLoader(StartTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("BitmapFont") && !name.equals("CrcTable")) {
                    return super.loadClass(name, resolve);
                }
                // A loader may define a class only once, so a repeated request returns the copy
                // already made.
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    try {
                        byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name + ".class").toURI()));
                        loaded = defineClass(name, code, 0, code.length);
                    } catch (Exception e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return loaded;
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    // Both available() and read are capped at 64 bytes, so code that reads once,
                    // or trusts available() for the whole length, gets only part of the file.
                    public int available() throws IOException {
                        return Math.min(super.available(), 64);
                    }

                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 64));
                    }
                };
            }
        };
        // The class from this loader is a different class from the BitmapFont the test compiles
        // against, so its methods can only be reached by reflection.
        Class<?> font = parts.loadClass("BitmapFont");
        Object loaded = font.getMethod("load", String.class, int[][].class)
                .invoke(null, "/font.bin", new int[][]{{0x000000, 0xFFFFFF}, {0x000000, 0xE08000}});
        Method setFrame = font.getMethod("setFrame", int.class);
        Method drawString = font.getMethod("drawString", Graphics.class, String.class, int.class, int.class, int.class);
        Image ours = Image.createImage(128, 20);
        Image game = Image.createImage(128, 20);
        setFrame.invoke(loaded, 1);
        drawString.invoke(loaded, ours.getGraphics(), "Top Score 25", 0, 0, Graphics.LEFT | Graphics.TOP);
        app.font.setFrame(1);
        app.font.drawString(game.getGraphics(), "Top Score 25", 0, 0, Graphics.LEFT | Graphics.TOP);
        // Both fonts draw the same text at frame 1 into equal 128 by 20 images; all their pixels
        // must match.
        int[] ourPixels = new int[128 * 20];
        int[] gamePixels = new int[128 * 20];
        ours.getRGB(ourPixels, 0, 128, 0, 0, 128, 20);
        game.getRGB(gamePixels, 0, 128, 0, 0, 128, 20);
        assertArrayEquals(gamePixels, ourPixels);
    }
}
