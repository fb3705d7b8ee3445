import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Does the work of one screen change off the display thread while the loading screen shows, then
 * sets done; LoadingScreen switches screens by target once its bar is full.
 */
public final class DelayThread extends Thread {
    // The loading bar's full width.
    static final int MAX_PROGRESS = 128;
    private Fama app;
    int target;
    /**
     * Set by this thread and polled from the game loop's thread, hence volatile.
     */
    volatile boolean done;
    // The help hero hops on the game's map; a game left for the menu gets its cells, visits and
    // score back when the help closes.
    private static int[] levelCells;
    private static int levelVisits;
    private static int levelScore;

    public DelayThread(Fama app, int target) {
        this.app = app;
        this.target = target;
    }

    public void run() {
        LevelStage stage = app.levelStage;
        try {
            switch (target) {
                // 22 starts a new game and -100 the next level; both, and 23, go on to the level.
                case 22:
                    // No breaks from here: each case also runs every step below it, up to case
                    // 23's break.
                    stage.reset();
                case -100:
                    app.loadMap();
                    stage.startLevel();
                case 23:
                    app.canvas.releaseImages();
                    stage.loadImages();
                    stage.exiting = false;
                    break;
                case 4:
                    stage.unloadImages();
                    app.canvas.loadImages();
                    app.canvas.setScreen(GameCanvas.screenState);
                    break;
                case 11:
                    HelpCanvas help = app.helpScreen;
                    help.introImage = ImageDrawer.loadImage("/keys.png");
                    help.padImage = ImageDrawer.loadImage("/soil.png");
                    help.lilyImage = ImageDrawer.loadImage("/grass.png");
                    help.titleImage = ImageDrawer.loadImage("/darkCloud1.png");
                    help.boltImage = ImageDrawer.loadImage("/lightning1.png");
                    help.frogImage = ImageDrawer.loadImage("/frogOver.png");
                    help.balloonImage = ImageDrawer.loadImage("/balloon.png");
                    help.sprite = new Sprite(Image.createImage("/frog.png"), 22, 21);
                    // A copy, because the help hero's hops change app.map.cells while the help
                    // shows.
                    levelCells = app.map.cells.clone();
                    levelVisits = LevelStage.visitedCount;
                    levelScore = stage.score;
                    help.hero = new Player2(app);
                    help.hero.reset();
                    help.screen = 0;
                    help.frameCount = 0;
                    break;
                case 1000:
                    // Puts back the saved array itself; the next case 11 clones a fresh one.
                    app.map.cells = levelCells;
                    LevelStage.visitedCount = levelVisits;
                    stage.score = levelScore;
                    app.canvas.setScreen(1000);
                    break;
                case 20:
                    app.canvas.listItems = fetchScorecard();
                    app.canvas.setScreen(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, so the loading screen still gets its switch.
        done = true;
    }

    // The global scorecard, one "name score" row a line, best first; at least five rows.
    private String[] fetchScorecard() {
        Vector rows = new Vector();
        try {
            HttpConnection connection = (HttpConnection) Connector.open(app.getAppProperty("Scorecard-URL"));
            InputStream in = connection.openInputStream();
            StringBuffer row = new StringBuffer();
            // Each byte becomes one char; a row is kept only once its newline arrives, so text
            // after the last newline is dropped.
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b == '\n') {
                    rows.addElement(row.toString());
                    row.setLength(0);
                } else {
                    row.append((char) b);
                }
            }
            in.close();
            connection.close();
        } catch (Exception e) {
            // Rows read before a failure are thrown away, so the two message rows stand alone.
            rows.removeAllElements();
            rows.addElement("Scorecard not");
            rows.addElement("available");
        }
        // The two-row message, for one, gets three empty rows.
        while (rows.size() < 5) {
            rows.addElement("");
        }
        String[] list = new String[rows.size()];
        rows.copyInto(list);
        return list;
    }
}
