/*
 * Runs the front end as a state machine on the static screenState: splash bar, sound prompt, intro
 * image, main and pause menus, story and about pages, score tables, global scorecard notices and
 * the level result. setScreen first clears the fields of the screen being left, then sets the
 * layout, labels and text of the new one. paint draws by state, and for some states it performs
 * the next transition instead of drawing, such as starting the game loader or showing the exit
 * screen. keyPressed turns key codes into cursor, page, scroll and volume changes, or into select
 * and soft-key actions that call setScreen, start a DelayThread behind the loading screen, or hand
 * over to submitScreen. The three MIDI players are built in the constructor, and painting the main
 * menu starts the intro music at the stored volume.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

// Canvas for the splash screens, menus, score lists and info pages.
public final class GameCanvas extends Canvas {
    private Fama midlet;
    /**
     * Static, so the current screen is shared by every instance. paint and keyPressed both
     * dispatch on it, and setScreen clears fields according to its old value before overwriting
     * it.
     */
    static int screenState;
    /**
     * Filled width of the splash loading bar in pixels, drawn over a track progressMax wide. This
     * class only resets it to zero, so it is advanced from outside.
     */
    int progress;
    /**
     * Highlighted row in the main and pause menus; select turns it into a screen number, and the
     * up and down keys wrap it at both ends of menuItems. When it is 0 and the current state is 3,
     * setScreen diverts to the story page.
     */
    private int cursor;
    private int listX;
    private int listY;
    private int rowHeight;
    private int listWidth;

    /**
     * First visible row of the global scorecard list. The up and down keys keep it between 0 and
     * listItems.length minus 5, since paint always reads five rows starting here.
     */
    private int scrollOffset;
    /**
     * Highlighted button for state 21, wrapping over menuItems the same way cursor does.
     */
    private int selectedIndex;
    /**
     * Optional heading for the global scorecard; when it is non-null, paint draws it upper-cased
     * on the header row and the list rows follow below it.
     */
    String playerName;
    private Image logoImage;
    private Image soundIcon;
    private Image introImage;
    private Image menuBackground;
    private Image buttonSelected;
    private Image buttonNormal;
    private Image loseImage;
    private Image winImage;
    private Image scoreImage;
    private Image volumeOffImage;
    private Image volumeOnImage;
    private Image[] scoreDigits;
    Player introPlayer;
    Player levelUpPlayer;
    Player beepPlayer;
    private String[] menuItems;
    /**
     * Rows of the score tables. For state 20 it is filled outside this class and must hold at
     * least five entries, because paint reads five rows from scrollOffset.
     */
    String[] listItems;
    private String[] scoreValues;
    int progressMax;
    private int barHeight;
    private int barX;
    private int barY;
    private int rightKeyX;
    private int leftKeyX;
    private int menuX;
    private int menuY;
    private int itemHeight;
    private int titleY;
    private int itemOffset;
    private String rightSoftKey;
    private String leftSoftKey;
    private String title;
    private VolumeControl introVolume;
    VolumeControl beepVolume;
    /**
     * 1-based page shown by drawPagedList. The keys move it without limits; drawPagedList clamps
     * it into 1..pageCount at paint time.
     */
    private int pageIndex;
    private int pageCount;
    /**
     * Settings handed to VservManager when an exit state (16 or 33) is painted.
     */
    static Hashtable configHashTable;

    static MIDlet vservMidlet;
    /**
     * Set on the first paint of an exit state so that later repaints never build a second
     * VservManager.
     */
    static boolean isEndInstanceRunning;

    /**
     * Builds the canvas on the splash state: the splash images first, then the menu images, then
     * the three MIDI players. The splash images are released later, when state -3 is painted.
     */
    public GameCanvas(Fama midlet) {
        this.midlet = midlet;
        screenState = 0;
        progress = 0;
        cursor = 0;
        menuItems = null;
        soundIcon = ImageDrawer.loadImage("/soundImg.png");
        logoImage = ImageDrawer.loadImage("/fuguLogo.png");
        introImage = ImageDrawer.loadImage("/intro.png");
        loadImages();
        // screenState is already 0 here, so the clearing pass only resets the bar fields before
        // the bar is laid out.
        setScreen(0);
        try {
            introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            levelUpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/levelup.mid"), "audio/midi");
            beepPlayer = Manager.createPlayer(getClass().getResourceAsStream("/beep.mid"), "audio/midi");
            // The intro player is prefetched as well as realized so the main menu can start it
            // quickly; the other two are only realized.
            introPlayer.prefetch();
            introPlayer.realize();
            levelUpPlayer.realize();
            beepPlayer.realize();
            // MMAPI looks the short control name up in the javax.microedition.media.control
            // package. If an earlier call in this block fails, introVolume and beepVolume stay
            // null.
            introVolume = (VolumeControl) introPlayer.getControl("VolumeControl");
            levelUpPlayer.getControl("VolumeControl");
            beepVolume = (VolumeControl) beepPlayer.getControl("VolumeControl");
        } catch (IOException ioEx) {
            // A failure here is only printed. Players after the failing call stay null, and
            // setMusicEnabled swallows the exception that later follows from that.
            System.out.println(ioEx);
        } catch (MediaException mediaEx) {
            mediaEx.printStackTrace();
        }
    }

    /**
     * Draws the current screen. Some states draw nothing and perform a transition instead, so a
     * change of screenState takes effect on the next paint. For example, select on the story page
     * sets 10, and the paint of state 10 launches the game loader.
     */
    public final void paint(Graphics g) {
        // Fixed 128 by 160 layout; every coordinate below assumes this size.
        g.setClip(0, 0, 128, 160);

        switch (screenState) {
            case 0: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 128, 160);
                ImageDrawer.drawImage(g, logoImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xFF0000);
                // The track is red across progressMax, and progress covers it in black from the
                // left. With the setup values barX is 14, so progress 50 blackens x 14 to 63.
                g.fillRect(barX, barY, progressMax, barHeight);
                g.setColor(0x000000);
                g.fillRect(barX, barY, progress, barHeight);
                return;
            }
            case 1: {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 128, 160);
                ImageDrawer.drawImage(g, soundIcon, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0x000000);
                g.fillRect(0, 140, 128, 20);
                midlet.font.setFrame(0);
                midlet.font.drawAlignedString(g, leftSoftKey, leftKeyX, 145, Graphics.TOP | Graphics.HCENTER, 1);
                midlet.font.drawAlignedString(g, rightSoftKey, rightKeyX, 145, Graphics.TOP | Graphics.HCENTER, 1);
                return;
            }
            case 2: {
                if (introImage != null) {
                    ImageDrawer.drawImage(g, introImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    // Once state -3 has dropped the intro image, a repaint here goes straight back
                    // to the menu path instead of drawing a missing image.
                    screenState = -3;
                    cursor = 0;
                }
                return;
            }
            case 10: {
                // Starts or continues play. The loader gets code 23 when levelStage.exiting is set
                // (the main menu then reads "Continue Game") and 22 otherwise. The music is
                // stopped first and the display moves to loadingScreen.
                Fama.screenMode = 2;
                if (midlet.levelStage.exiting) {
                    setMusicEnabled(false);
                    midlet.loader = new DelayThread(midlet, 23);
                    midlet.loader.start();
                    Fama.screenMode = 2;
                    midlet.display.setCurrent(midlet.loadingScreen);
                } else {
                    setMusicEnabled(false);
                    midlet.loader = new DelayThread(midlet, 22);
                    midlet.loader.start();
                    Fama.screenMode = 2;
                    midlet.display.setCurrent(midlet.loadingScreen);
                }
                return;
            }
            case 30: {
                // The pause menu's "Continue Game" leaves levelStage.exiting as it is, so state 10
                // takes the continue branch.
                screenState = 10;
                return;
            }
            case 31: {
                // Clearing exiting before state 10 makes the next repaint start a new game
                // rather than continue one.
                midlet.levelStage.exiting = false;
                screenState = 10;
                return;
            }
            case 3: {
                // Reapplied on every main menu paint, so a volume change made with left or right
                // is heard after the next repaint.
                setMusicEnabled(ImageDrawer.soundEnabled);
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawButtons(g, menuX, menuY, itemHeight, cursor, Graphics.LEFT | Graphics.TOP);
                if (ImageDrawer.soundEnabled) {
                    ImageDrawer.drawImage(g, volumeOffImage, menuX + 64, menuY + (itemHeight << 1) + 2, Graphics.LEFT | Graphics.TOP);
                    // Clip the full volume bar to the current level
                    g.setClip(menuX + 73, menuY + (itemHeight << 1) + 3, 5 * midlet.soundSettings.volume, 15);
                    ImageDrawer.drawImage(g, volumeOnImage, menuX + 73, menuY + (itemHeight << 1) + 3, Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 0, 128, 160);
                }
                return;
            }
            case 4: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawButtons(g, menuX, menuY, itemHeight, cursor, Graphics.LEFT | Graphics.TOP);
                return;
            }
            case 100: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Story page: nine lines per page, 13 pixels apart, paged with up and down.
                drawPagedList(g, menuItems, 64, menuY, 9, 13, 0);
                return;
            }
            case 21: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Uses selectedIndex rather than cursor, with buttons 30 pixels apart starting at
                // y 140.
                drawButtons(g, 20, 140, 30, selectedIndex, Graphics.LEFT | Graphics.TOP);
                return;
            }
            case 11: {
                return;
            }
            case 13:
            case 20: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                midlet.font.setFrame(0);
                midlet.font.drawAlignedString(g, title, 64, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                // Five striped rows start one row below listY, because the first row is the
                // header. With listY 50 and rowHeight 15 they begin at y 65, 80, 95, 110 and 125.
                for (int i = 0; i <= 4; i++) {
                    if (i % 2 == 1) {
                        g.setColor(62, 62, 62);
                    } else {
                        g.setColor(42, 42, 42);
                    }
                    g.fillRect(listX, listY + rowHeight * i + rowHeight, listWidth, rowHeight);
                }
                switch (screenState) {
                    case 13: {
                        g.setColor(0xFFFFFF);
                        g.fillRect(listX, listY, listWidth, rowHeight);
                        g.setColor(0x000000);
                        // Column divider at listX + listWidth / 3 = 47, tall enough for the header
                        // plus five rows (90 pixels).
                        g.fillRect(listX + listWidth / 3, listY, 2, rowHeight * 6);
                        for (int i = 0; i < listItems.length; i++) {
                            if (i == 0) {
                                midlet.font.setFrame(1);
                            } else {
                                midlet.font.setFrame(0);
                            }
                            // The rank column is centred at listX + listWidth / 6 = 30 and the
                            // score column at 14 + 66 = 80. Text sits itemOffset pixels below the
                            // top of each row.
                            midlet.font.drawAlignedString(g, listItems[i], listX + listWidth / 6, listY + i * rowHeight + itemOffset, Graphics.TOP | Graphics.HCENTER, 1);
                            midlet.font.drawAlignedString(g, scoreValues[i], listX + (listWidth / 3 << 1), listY + i * rowHeight + itemOffset, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        return;
                    }
                    case 20: {
                        if (playerName != null) {
                            midlet.font.setFrame(1);
                            // The name takes the header row, so the list rows start one rowHeight
                            // lower.
                            midlet.font.drawAlignedString(g, playerName.toUpperCase(), 64, listY + 5, Graphics.TOP | Graphics.HCENTER, 1);
                            midlet.font.setFrame(0);
                            for (int i = 0; i < 5; i++) {
                                midlet.font.drawAlignedString(g, listItems[i + scrollOffset], 64, listY + i * rowHeight + rowHeight + itemOffset, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                        } else {
                            midlet.font.setFrame(0);
                            for (int i = 0; i < 5; i++) {
                                midlet.font.drawAlignedString(g, listItems[i + scrollOffset], 64, listY + i * rowHeight + rowHeight + itemOffset, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                        }
                        midlet.font.setFrame(0);
                        // '{' appears while rows above are hidden and '}' while rows below are
                        // hidden.
                        if (scrollOffset > 0) {
                            midlet.font.drawAlignedString(g, "{", 64, listY + 120, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        if (scrollOffset < listItems.length - 5) {
                            midlet.font.drawAlignedString(g, "}", 64, listY + 120, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        return;
                    }
                }
                return;
            }
            case 14:
            case 40: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Static text pages (states 14 and 40): one line per item, then both soft key
                // labels and the title.
                for (int i = 0; i < menuItems.length; i++) {
                    midlet.font.setFrame(0);
                    midlet.font.drawAlignedString(g, menuItems[i], menuX, menuY + i * itemHeight, Graphics.LEFT | Graphics.TOP, 1);
                }
                midlet.font.setFrame(0);
                midlet.font.drawAlignedString(g, rightSoftKey, rightKeyX, 145, Graphics.TOP | Graphics.HCENTER, 1);
                midlet.font.drawAlignedString(g, leftSoftKey, leftKeyX, 145, Graphics.LEFT | Graphics.TOP, 1);
                midlet.font.drawAlignedString(g, title, 64, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                return;
            }
            case 15: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                midlet.font.setFrame(0);
                midlet.font.drawAlignedString(g, title, 64, titleY, Graphics.TOP | Graphics.HCENTER, 1);
                drawPagedList(g, menuItems, 64, menuY, 7, itemHeight, 0);
                return;
            }
            case 41: {
                ImageDrawer.drawImage(g, menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                // gameOver picks the loss image, which setScreen pairs with the "Play Again" right
                // key; otherwise the win image and "Next" are used.
                if (midlet.levelStage.gameOver) {
                    ImageDrawer.drawImage(g, loseImage, 103, 35, Graphics.TOP | Graphics.RIGHT);
                } else {
                    ImageDrawer.drawImage(g, winImage, 103, 35, Graphics.TOP | Graphics.RIGHT);
                }
                ImageDrawer.drawImage(g, scoreImage, 69, 80, Graphics.HCENTER | Graphics.VCENTER);
                // Score comes from levelStage and is drawn with the digit images loaded by
                // loadImages.
                ImageDrawer.drawNumber(g, scoreDigits, 40, 100, Graphics.LEFT | Graphics.TOP, 10, midlet.levelStage.score, 5);
                midlet.font.setFrame(0);
                // After level 20 there is no next round, so the right key is hidden, and
                // keyPressed ignores pound on this screen.
                if (midlet.levelStage.level < 21) {
                    midlet.font.drawAlignedString(g, rightSoftKey, rightKeyX, 140, Graphics.TOP | Graphics.HCENTER, 1);
                }
                midlet.font.drawAlignedString(g, leftSoftKey, leftKeyX, 140, Graphics.LEFT | Graphics.TOP, 1);
                return;
            }
            case 16:
            case 33: {
                setMusicEnabled(false);
                // Stops the music and calls destroyApp every time this state is painted; only the
                // VservManager setup below is guarded by isEndInstanceRunning.
                midlet.destroyApp(false);
                vservMidlet = midlet;
                if (isEndInstanceRunning) return;
                isEndInstanceRunning = true;
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                configHashTable.put("showAds", "true");
                // The manager receives the table filled above and shows its end screen.
                new VservManager(vservMidlet, configHashTable).showAtEnd();
                return;
            }
            // Drops the splash images so they can be reclaimed, then falls into state 32.
            case -3: {
                soundIcon = null;
                logoImage = null;
                introImage = null;
            }
            // falls through to open the main menu
            case 32: {
                // From state -3 or 32 the state is not 3, so setScreen does not divert to the
                // story page. cursor is reset after the layout is built.
                setScreen(3);
                cursor = 0;
                return;
            }
        }
    }

    /**
     * Starts or stops the intro music. Any exception, including one from a player left null by the
     * constructor, is caught and ignored so painting goes on.
     */
    private void setMusicEnabled(boolean enabled) {
        try {
            if (enabled) {
                introPlayer.start();
                // volume runs from 0 to 5, so the level runs from 0 to 100 in steps of 20; volume
                // 3 sets 60.
                introVolume.setLevel(midlet.soundSettings.volume * 20);
            } else {
                introPlayer.stop();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles one key press. Directions move cursor, selectedIndex, pageIndex, scrollOffset or the
     * volume. Fire and 5 call select, and the soft keys act per screen.
     */
    public final void keyPressed(int keyCode) {
        // Game actions are checked first, and a key without one by its own code (2, 4, 6, 8, 5).
        // Only keys that map to none of these fall through to the raw soft-key codes below.
        switch (getGameAction(keyCode) == 0 ? keyCode : getGameAction(keyCode)) {
            case Canvas.KEY_NUM2:
            case Canvas.UP: {
                switch (screenState) {
                    case 21: {
                        // Wraps upward: at index 0 with seven items it moves to 6.
                        selectedIndex = selectedIndex <= 0 ? selectedIndex + (menuItems.length - 1) : selectedIndex - 1;
                        break;
                    }
                    case 15:
                    case 11:
                    case 100: {
                        // No lower bound here; drawPagedList clamps pageIndex to 1 on the next
                        // paint.
                        pageIndex--;
                        break;
                    }
                    case 3:
                    case 4: {
                        cursor = cursor <= 0 ? cursor + (menuItems.length - 1) : cursor - 1;
                        break;
                    }
                    case 20: {
                        // Stops at the top so that paint never reads listItems before index 0.
                        if (scrollOffset > 0) {
                            scrollOffset--;
                        }
                        break;
                    }
                }
                return;
            }
            case Canvas.KEY_NUM4:
            case Canvas.LEFT: {
                switch (screenState) {
                    case 3: {
                        // Left and right change the volume only while the Sound row (index 2) is
                        // highlighted. The volume stays within 0..5, which keeps the clipped
                        // volume bar between 0 and 25 pixels wide.
                        if (cursor == 2) {
                            SoundSettings settings = midlet.soundSettings;
                            if (settings.volume > 0) {
                                settings.volume--;
                            }
                        }
                        break;
                    }
                }
                return;
            }
            case Canvas.KEY_NUM6:
            case Canvas.RIGHT: {
                switch (screenState) {
                    case 3: {
                        if (cursor == 2) {
                            SoundSettings settings = midlet.soundSettings;
                            if (settings.volume < 5) {
                                settings.volume++;
                            }
                        }
                        break;
                    }
                }
                return;
            }
            case Canvas.KEY_NUM8:
            case Canvas.DOWN: {
                switch (screenState) {
                    case 21: {
                        // Wraps downward: past the last item it returns to 0.
                        selectedIndex = selectedIndex >= menuItems.length - 1 ? 0 : selectedIndex + 1;
                        break;
                    }
                    case 15:
                    case 11:
                    case 100: {
                        pageIndex++;
                        break;
                    }
                    case 3:
                    case 4: {
                        cursor = cursor >= menuItems.length - 1 ? 0 : cursor + 1;
                        break;
                    }
                    case 20: {
                        // This limit keeps five rows readable from scrollOffset.
                        if (scrollOffset < listItems.length - 5) {
                            scrollOffset++;
                        }
                        break;
                    }
                }
                return;
            }
            case Canvas.KEY_NUM5:
            case Canvas.FIRE: {
                // Fire and 5 both run select, which the left soft key also reaches on screens it
                // has no case for.
                select();
                return;
            }
        }
        // Raw codes -6 and -7, and star and pound, act as the two soft keys. Any other unmapped key does nothing.
        switch (keyCode) {
            case -6:
            case Canvas.KEY_STAR: {
                switch (screenState) {
                    case 14: {
                        // From the scorecard notice, Continue starts loader code 20 behind the
                        // loading screen.
                        midlet.loader = new DelayThread(midlet, 20);
                        midlet.loader.start();
                        Fama.screenMode = 2;
                        midlet.display.setCurrent(midlet.loadingScreen);
                        break;
                    }
                    case 41: {
                        // From the result screen, Submit prepares the level data and shows the
                        // submit notice (state 40).
                        midlet.levelStage.prepareSubmit();
                        setScreen(40);
                        break;
                    }
                    case 40: {
                        // Yes on the notice goes to submitScreen with submit set true; No, handled
                        // under the right soft key, sets it false.
                        midlet.submitScreen.submit = true;
                        midlet.display.setCurrent(midlet.submitScreen);
                        break;
                    }
                    case 1: {
                        ImageDrawer.soundEnabled = true;
                        setScreen(2);
                        break;
                    }
                    default: {
                        select();
                        return;
                    }
                }
                return;
            }
            case -7:
            case Canvas.KEY_POUND: {
                switch (screenState) {
                    case 14: {
                        setScreen(3);
                        break;
                    }
                    case 41: {
                        // Nothing happens after level 20, matching the hidden right key label.
                        if (midlet.levelStage.level >= 21) break;
                        if (midlet.levelStage.gameOver) {
                            // A lost game restarts with the same loader code as a new game (22); a
                            // won level continues with -100.
                            midlet.loader = new DelayThread(midlet, 22);
                        } else {
                            midlet.loader = new DelayThread(midlet, -100);
                        }
                        midlet.loader.start();
                        Fama.screenMode = 2;
                        midlet.display.setCurrent(midlet.loadingScreen);
                        break;
                    }
                    case 1: {
                        ImageDrawer.soundEnabled = false;
                        setScreen(2);
                        break;
                    }
                    case 40: {
                        // Skip submitting when the score does not beat any of the top five
                        if (midlet.records.scores[0] >= midlet.levelStage.score
                                && midlet.records.scores[1] >= midlet.levelStage.score
                                && midlet.records.scores[2] >= midlet.levelStage.score
                                && midlet.records.scores[3] >= midlet.levelStage.score
                                && midlet.records.scores[4] >= midlet.levelStage.score) {
                            setScreen(3);
                            cursor = 0;
                        } else {
                            // A score that beats any of the top five still opens submitScreen,
                            // with submit false.
                            midlet.submitScreen.submit = false;
                            midlet.display.setCurrent(midlet.submitScreen);
                        }
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Loads the menu and result images. Any exception stops loading at that point and is ignored,
     * which leaves the fields after it as they were.
     */
    final void loadImages() {
        try {
            // The digit array is created before any loading, so after a failure it exists but may
            // hold null entries.
            scoreDigits = new Image[10];
            volumeOffImage = ImageDrawer.loadImage("/vol0.png");
            volumeOnImage = ImageDrawer.loadImage("/vol1.png");
            menuBackground = ImageDrawer.loadImage("/menu.png");
            buttonSelected = ImageDrawer.loadImage("/menuBtn1.png");
            buttonNormal = ImageDrawer.loadImage("/menuBtn2.png");
            loseImage = ImageDrawer.loadImage("/lose.png");
            winImage = ImageDrawer.loadImage("/win.png");
            scoreImage = ImageDrawer.loadImage("/sc.png");
            for (int i = 0; i < 10; i++) {
                // Digit i comes from /sc/i.png, so each index matches the digit it draws.
                scoreDigits[i] = ImageDrawer.loadImage("/sc/" + i + ".png");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Drops the references that loadImages creates so their memory can be reclaimed. The splash
     * images are not touched here.
     */
    final void releaseImages() {
        volumeOffImage = null;
        volumeOnImage = null;
        menuBackground = null;
        buttonSelected = null;
        buttonNormal = null;
        loseImage = null;
        winImage = null;
        scoreImage = null;
        scoreDigits = null;
    }

    /**
     * Draws one button per menuItems entry, spacing pixels apart. The selected button uses
     * buttonSelected with font frame 0, the others buttonNormal with frame 1. Labels sit 8 pixels
     * right and 5 down inside each button. On the main menu (y 30, spacing 19) the seventh item,
     * "Exit", lands at y 144.
     */
    private void drawButtons(Graphics g, int x, int y, int spacing, int selected, int anchor) {
        for (int i = 0; i < menuItems.length; i++) {
            if (i == selected) {
                midlet.font.setFrame(0);
                ImageDrawer.drawImage(g, buttonSelected, x, y + i * spacing, Graphics.LEFT | Graphics.TOP);
                midlet.font.drawAlignedString(g, menuItems[i], x + 8, y + i * spacing + 5, Graphics.LEFT | Graphics.TOP, 1);
            } else {
                midlet.font.setFrame(1);
                ImageDrawer.drawImage(g, buttonNormal, x, y + i * spacing, Graphics.LEFT | Graphics.TOP);
                midlet.font.drawAlignedString(g, menuItems[i], x + 8, y + i * spacing + 5, Graphics.LEFT | Graphics.TOP, 1);
            }
        }
    }

    /**
     * Shows one page of items. It recomputes pageCount and clamps pageIndex on every call, then
     * draws the page arrows at y 148.
     */
    private void drawPagedList(Graphics g, String[] items, int x, int y, int itemsPerPage, int lineHeight, int anchor) {
        // Ceiling division: 11 about lines at 7 per page give 2 pages, and 12 story lines at 9 per
        // page also give 2.
        if (items.length % itemsPerPage == 0) {
            pageCount = items.length / itemsPerPage;
        } else {
            pageCount = items.length / itemsPerPage + 1;
        }
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageIndex > pageCount) {
            pageIndex = pageCount;
        }
        midlet.font.setFrame(0);
        // Page p covers indexes (p-1)*itemsPerPage up to p*itemsPerPage - 1, each drawn at y plus
        // its place within the page times lineHeight. Page 2 of the about text runs from index 7
        // to 10.
        for (int i = pageIndex * itemsPerPage - itemsPerPage; i < pageIndex * itemsPerPage; i++) {
            midlet.font.drawString(g, items[i], 64, y + (i - pageIndex * itemsPerPage + itemsPerPage) * lineHeight, Graphics.HCENTER | Graphics.TOP);
            // Stop after the last item on a partly filled page
            if (i == items.length - 1) {
                i = 100;
            }
        }
        // The first of several pages gets only '}' and the last only '{'; a middle page gets both,
        // and a single page gets neither.
        if (pageIndex == 1 && pageCount != 1) {
            midlet.font.drawString(g, "}", 64, 148, Graphics.HCENTER | Graphics.TOP);
        } else if (pageIndex == pageCount && pageCount != 1) {
            midlet.font.drawString(g, "{", 64, 148, Graphics.HCENTER | Graphics.TOP);
        } else if (pageCount > 1) {
            midlet.font.drawString(g, "}", 64, 148, Graphics.HCENTER | Graphics.TOP);
            midlet.font.drawString(g, "{", 64, 148, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Acts on fire and 5, and on the left soft key where that key has no case of its own.
     */
    private void select() {
        switch (screenState) {
            case 15:
            case 13:
            case 20: {
                setScreen(3);
                break;
            }
            // Leaving the intro goes through state -3, which frees the splash images before the
            // menu opens.
            case 2: {
                screenState = -3;
                cursor = 0;
                break;
            }
            case 21: {
                midlet.loader = new DelayThread(midlet, 22);
                midlet.loader.start();
                Fama.screenMode = 2;
                midlet.display.setCurrent(midlet.loadingScreen);
                break;
            }
            case 10:
            case 11: {
                break;
            }
            // The story page leads to state 10, whose paint starts the game.
            case 100: {
                screenState = 10;
                break;
            }
            case 3: {
                setScreen(10 + cursor);
                break;
            }
            case 4: {
                // Pause menu items map to 30 to 33: continue, new game, main menu and exit, each
                // handled on the next paint.
                screenState = 30 + cursor;
            }
        }
    }

    // Clears the fields of the current screen, then sets up the new one.
    final void setScreen(int newScreen) {
        // Resets the fields of the screen being left, so only the new screen's layout is live.
        // States with no case here, such as 2, 12, 21 or 32, leave their fields untouched.
        switch (screenState) {
            case 0: {
                progressMax = 0;
                barHeight = 0;
                barX = 0;
                barY = 0;
                cursor = 0;
                progress = 0;
                break;
            }
            case 1: {
                rightSoftKey = null;
                leftSoftKey = null;
                rightKeyX = 0;
                leftKeyX = 0;
                break;
            }
            case 11: {
                menuX = 0;
                menuY = 0;
                itemHeight = 0;
                title = null;
                titleY = 0;
                leftSoftKey = null;
                leftKeyX = 24;
                menuItems = null;
                break;
            }
            case 13: {
                listX = 0;
                listY = 0;
                rowHeight = 0;
                itemOffset = 0;
                listWidth = 0;
                title = null;
                titleY = 0;
                leftSoftKey = null;
                leftKeyX = 0;
                listItems = null;
                scoreValues = null;
                break;
            }
            case 15: {
                menuX = 0;
                menuY = 0;
                itemHeight = 0;
                title = null;
                titleY = 0;
                leftSoftKey = null;
                leftKeyX = 0;
                menuItems = null;
                break;
            }
            case 14:
            case 40: {
                menuX = 0;
                menuY = 0;
                itemHeight = 0;
                leftSoftKey = null;
                rightSoftKey = null;
                leftKeyX = 0;
                rightKeyX = 0;
                menuItems = null;
                break;
            }
            case 3:
            case 4:
            case 100: {
                menuX = 0;
                menuY = 0;
                itemHeight = 0;
                menuItems = null;
                break;
            }
            case 20: {
                listX = 0;
                listY = 0;
                rowHeight = 0;
                itemOffset = 0;
                listWidth = 0;
                title = null;
                titleY = 0;
                leftSoftKey = null;
                leftKeyX = 0;
                listItems = null;
                break;
            }
            case 41: {
                leftSoftKey = null;
                rightSoftKey = null;
                leftKeyX = 0;
                rightKeyX = 0;
            }
        }
        // Starting a game from the main menu shows the story page first
        screenState = cursor == 0 && screenState == 3 ? 100 : newScreen;
        // A request for 1000 lands on the main menu layout and overrides the story-page diversion
        // above.
        if (newScreen == 1000) {
            screenState = 3;
        }
        switch (screenState) {
            case 0: {
                progressMax = 100;
                barHeight = 8;
                // (128 - 100) / 2 = 14 centres the 100-pixel bar.
                barX = (128 - progressMax) / 2;
                barY = 144;
                break;
            }
            case 1: {
                rightSoftKey = "(#)No";
                leftSoftKey = "Yes(*)";
                rightKeyX = 108;
                leftKeyX = 20;
                break;
            }
            case 3: {
                menuX = 14;
                menuY = 30;
                itemHeight = 19;
                // Item order defines the screen numbers used by select: index plus 10.
                menuItems = new String[]{"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Kelpworks", "Exit"};
                // The first item shows whether a game can be continued, and the third shows the
                // current sound setting.
                if (midlet.levelStage.exiting) {
                    menuItems[0] = "Continue Game";
                } else {
                    menuItems[0] = "Start Game";
                }
                if (ImageDrawer.soundEnabled) {
                    menuItems[2] = "Sound ON";
                } else {
                    menuItems[2] = "Sound OFF";
                }
                break;
            }
            case 4: {
                menuX = 11;
                menuY = 40;
                itemHeight = 22;
                menuItems = new String[]{"Continue Game", "New Game", "Main menu", "Exit"};
                break;
            }
            case 11: {
                midlet.loader = new DelayThread(midlet, 11);
                midlet.loader.start();
                Fama.screenMode = 2;
                midlet.display.setCurrent(midlet.loadingScreen);
                break;
            }
            case 12: {
                // Toggles sound and rebuilds the main menu at once. cursor is still 2, so the
                // story-page diversion does not apply and the Sound row stays highlighted.
                if (ImageDrawer.soundEnabled) {
                    ImageDrawer.soundEnabled = false;
                } else {
                    ImageDrawer.soundEnabled = true;
                }
                setScreen(3);
                break;
            }
            case 13: {
                listX = 14;
                listY = 50;
                rowHeight = 15;
                itemOffset = 5;
                listWidth = 100;
                title = "Top 10";
                titleY = 35;
                leftSoftKey = "";
                leftKeyX = 12;
                // The first entry is the header row. The next five pair with scores[0..4] in
                // scoreValues.
                listItems = new String[]{"Top", "1", "2", "3", "4", "5"};
                scoreValues = new String[]{"Score", String.valueOf(midlet.records.scores[0]), String.valueOf(midlet.records.scores[1]), String.valueOf(midlet.records.scores[2]), String.valueOf(midlet.records.scores[3]), String.valueOf(midlet.records.scores[4])};
                break;
            }
            case 20: {
                listX = 14;
                listY = 50;
                rowHeight = 15;
                itemOffset = 5;
                listWidth = 100;
                title = "Global Scorecard";
                titleY = 35;
                leftSoftKey = "";
                leftKeyX = 12;
                // listItems is not set here, and each opening of the screen starts the list at its
                // top row.
                scrollOffset = 0;
                break;
            }
            case 14: {
                menuX = 15;
                menuY = 50;
                itemHeight = 15;
                leftSoftKey = "Continue(*)";
                rightSoftKey = "(#)Back";
                title = "Global Scorecard";
                titleY = 35;
                leftKeyX = 10;
                rightKeyX = 103;
                menuItems = new String[]{"Retrieval of Global", "Scorecard will", "depend on carrier", "networks and ", "handset compatibility"};
                break;
            }
            case 15: {
                menuX = 20;
                menuY = 50;
                itemHeight = 13;
                title = "About Kelpworks";
                titleY = 35;
                leftSoftKey = "Menu(*)";
                leftKeyX = 12;
                menuItems = new String[]{"Did you know that", "Fugu is a fatal ", "delicacy? Now", "experience the same", "heart pounding but", "yet deliciously", "prepared menu of", "games @ www.", "kelpworks.example.What", "r u waiting for?", "Get Hooked!"};
                break;
            }
            case 40: {
                menuX = 20;
                menuY = 70;
                itemHeight = 15;
                leftSoftKey = "Yes(*)";
                rightSoftKey = "(#)No";
                leftKeyX = 12;
                rightKeyX = 108;
                title = "Global Scorecard";
                titleY = 35;
                menuItems = new String[]{"Submit your score to", "compete with gamers all", "round the globe.(This", "feature will depend on", "carrier networks and", "handset compatibility.)"};
                break;
            }
            // Only the soft key labels change here; the images and score come from levelStage at
            // paint time.
            case 41: {
                leftSoftKey = "Submit(*)";
                if (midlet.levelStage.gameOver) {
                    rightSoftKey = "(#)Play Again";
                } else {
                    rightSoftKey = "(#)Next";
                }
                leftKeyX = 12;
                rightKeyX = 98;
                break;
            }
            case 21: {
                break;
            }
            // Story text: twelve lines, paged nine at a time by drawPagedList.
            case 100: {
                menuX = 10;
                menuY = 35;
                itemHeight = 13;
                menuItems = new String[]{"Hillbert is havin a", "mighty tough time", "getting them rice", "terraces harvested.", "If its not the blessed", "rain and lightening,its", "them darn frogs that", "are givin him a", "whuppin.So could y'all", "help Hillbert git his", "work done before he", "is plumb tuckered out."};
            }
        }
    }
}
