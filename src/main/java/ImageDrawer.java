import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Image loading and drawing for every canvas, and the moving backdrop behind the loading screen and
// the level.
public final class ImageDrawer {
    static boolean soundEnabled;
    // Two drifting clouds, the level whose sky is shown, and the hills' scroll.
    static int x1;
    static int x2;
    static int y1;
    static int y2;
    static int level;
    static int scroll;
    /**
     * One sky per level, repeating every four: level 5 shows the second.
     */
    private static final int[] SKY = new int[]{0x6090D0, 0x88A8C8, 0xD09868, 0x404878};

    // Null when the image cannot be read.
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }

    // Draws value as count digits, zero-padded, spacing px apart.
    static void drawNumber(Graphics g, Image[] digits, int x, int y, int anchor, int spacing, int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            // value must not be negative; digits past count are dropped, so 12345 with count 3
            // draws 345.
            drawImage(g, digits[value % 10], x + i * spacing, y, anchor);
            value /= 10;
        }
    }

    static void drawBackground(Graphics g) {
        g.setColor(SKY[level % SKY.length]);
        g.fillRect(0, 0, 128, 160);
        g.setColor(0xFFFFFF);
        g.fillArc(x1, y1, 26, 10, 0, 360);
        g.fillArc(x2, y2, 18, 8, 0, 360);
        g.setColor(0x305828);
        // Starting at -scroll shifts the hills left; scroll stays below 32, one hill's width, so
        // the row repeats without a seam.
        for (int x = -scroll; x < 128; x += 32) {
            g.fillTriangle(x, 160, x + 16, 136, x + 32, 160);
        }
    }

    // The clouds drift up and left and start again from the bottom right (200, 200) once gone.
    static void update(int step) {
        scroll = (scroll + step) % 32;
        x1 -= step;
        y1 -= step;
        x2 -= 2 * step;
        y2 -= step;
        // Only height decides a reset; both clouds climb one step per tick, the second moving left
        // twice as fast.
        if (y1 < -10) {
            x1 = 200;
            y1 = 200;
        }
        if (y2 < -10) {
            x2 = 200;
            y2 = 200;
        }
    }
}
