import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: builds the game's parts and runs one loop that steps the screen screenMode names.
public final class Fama extends MIDlet implements Runnable {
    // 0 menu canvas, 1 level, 2 loading screen, 3 instructions.
    static int screenMode;
    Display display;
    BitmapFont font;
    MapLoader map;
    HighScoreStore records;
    SoundSettings soundSettings;
    LevelStage levelStage;
    GameCanvas canvas;
    LoadingScreen loadingScreen;
    HelpCanvas helpScreen;
    SubmitScreen submitScreen;
    DelayThread loader;
    private Thread loop;

    protected void startApp() {
        // A resumed MIDlet keeps what it built.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        font = BitmapFont.load("/font.bin", new int[][]{{0x000000, 0xFFFFFF}, {0x000000, 0xE08000}});
        map = new MapLoader();
        loadMap();
        soundSettings = new SoundSettings();
        records = new HighScoreStore(this);
        levelStage = new LevelStage(this);
        loadingScreen = new LoadingScreen(this);
        helpScreen = new HelpCanvas(this);
        submitScreen = new SubmitScreen(this);
        // Set before the loop thread starts, so its first pass steps the menu canvas.
        screenMode = 0;
        canvas = new GameCanvas(this);
        display.setCurrent(canvas);
        loop = new Thread(this);
        loop.start();
    }

    // The map is read again for every level, since play turns its cells green.
    final void loadMap() {
        map.loadMap("/map.txt");
        map.computeOffsets();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // run keeps looping only while loop is its own thread, so it ends at its next check.
        loop = null;
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            switch (screenMode) {
                case 0:
                    // The splash bar fills, then the sound prompt follows.
                    if (GameCanvas.screenState == 0 && (canvas.progress += 2) >= canvas.progressMax) {
                        canvas.setScreen(1);
                    }
                    canvas.repaint();
                    break;
                case 1:
                    levelStage.step();
                    levelStage.repaint();
                    // Waits for the paint, so every step is drawn before the thread sleeps.
                    levelStage.serviceRepaints();
                    break;
                case 2:
                    loadingScreen.tick();
                    break;
                case 3:
                    helpScreen.hero.update();
                    helpScreen.repaint();
            }
            try {
                // One tick every 60 ms plus the step's own time, so at most about 16 ticks a
                // second.
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }
        }
    }
}
