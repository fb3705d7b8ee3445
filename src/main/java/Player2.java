/*
 * Moves the hero over a grid of map cells, one tick at a time, using a numbered state, an
 * animation frame and a tick counter. reset places the hero on tile 9, marks that cell 2 and sets
 * the level's visited count to 1. Each update then checks enemy contact, advances the timers and
 * steps the state machine, and render turns the same state and frame into a sprite transform, a
 * pixel offset and any overlay images. Hops between tiles run on ticks 2, 4, 6 and 8 of
 * stateTimer, after which the landing cell is scored and set to 2. Once 28 cells are visited the
 * level is flagged clear. The hero reads and writes the map's cells, screenX and screenY arrays
 * and LevelStage's static counters.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class Player2 {
    /**
     * Frames are 32 by 34 pixels cut from one image; the field stays null until loadSprite
     * succeeds, and render uses it on every call.
     */
    Sprite sprite;

    /**
     * Pixel position of the hero's tile anchor; hops move it in fixed steps and then snap it to
     * the map's screenX/screenY for the target tile.
     */
    int x;
    int y;

    /**
     * Index into the sprite's frames; resting states raise it by one and lower it back every 10
     * ticks, and the other states set it outright.
     */
    int frame;

    /**
     * 0–3 rest on a tile, 4–7 hop to tileIndex-1, +1, +columns and -columns, 8 and 9 are falls, 10
     * and 11 ride back to tile 9, 12 and 13 show stars, and 14 and 15 show the hit image before a
     * fall.
     */
    int state;
    /**
     * Index shared by map.cells, screenX and screenY; the tile one row below is tileIndex +
     * columns, as checkGround and the state 6 hop use.
     */
    int tileIndex;

    /**
     * Ticks since the current state or animation step began; update adds one each call and most
     * state changes reset it, and render also reads it for the star overlays and the blink.
     */
    int stateTimer;

    /**
     * Set by picking up the helper; while set, enemy contact scores 100 instead of starting a
     * fall. In this class only reset clears it.
     */
    boolean powered;
    /**
     * Set when states 12 or 13 end; while set, all enemy contact checks are skipped, for 50 ticks
     * counted by invincibleTimer.
     */
    boolean invincible;
    /**
     * Counts ticks of invincibility apart from stateTimer, because resting states reset stateTimer
     * every 10 ticks.
     */
    private int invincibleTimer;


    /**
     * Owner that gives access to the map, levelStage, the canvas beep player and its volume, and
     * soundSettings.
     */
    Fama game;

    /**
     * Stores only the owner; the sprite is created later by loadSprite, which reset calls, so
     * render needs one of them to have run first.
     */
    public Player2(Fama game) {
        this.game = game;
    }

    /**
     * Creates the sprite on the first call only. A load failure is swallowed and leaves sprite
     * null, so a later call tries again.
     */
    final void loadSprite() {
        try {
            if (this.sprite == null) {
                this.sprite = new Sprite(Image.createImage("/man.png"), 32, 34);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restores start-of-life values: tile 9, state 2, frame 0, timers at 0, no power and no
     * invincibility.
     */
    final void reset() {
        this.invincible = false;
        this.powered = false;
        this.frame = 0;
        this.tileIndex = 9;
        this.invincibleTimer = 0;
        this.state = 2;
        this.stateTimer = 0;

        // Counting the start tile as visited means 27 more cells reach the 28 that clear the
        // level, and a later landing on cell 9 through states 10 or 11 finds value 2 and adds no
        // score.
        this.game.map.cells[this.tileIndex] = 2;
        LevelStage.visitedCount = 1;
        // Pixel position is copied from the tile so the hero starts exactly on its anchor.
        this.x = this.game.map.screenX[this.tileIndex];
        this.y = this.game.map.screenY[this.tileIndex];
        // Loading last creates the sprite on the first reset and reuses it on later ones.
        this.loadSprite();
    }


    /**
     * Places the sprite for the current state and frame, then paints it. The mirrored transform
     * gives the left/right-facing variants. The small per-state x/y offsets line up frames of
     * different widths on the same tile point.
     */
    final void render(Graphics graphics, int offsetX, int offsetY) {
        // Each branch sets the transform, frame and position, and the single paint after the
        // switch draws the sprite. States 1, 3, 5, 7, 9, 11 and 12 draw mirrored and the others
        // draw the frames as they are.
        switch (this.state) {
            case 0:
                this.sprite.setTransform(Sprite.TRANS_NONE);
                this.sprite.setFrame(this.frame);
                // In state 0 only frames 11 and 12 get a position; any other frame keeps whatever
                // position the sprite last had.
                switch (this.frame) {
                    case 11:
                        // -35 + 6 places the sprite 29 px above the tile point, two pixels higher
                        // than the -33 + 6 that most states use.
                        this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 35 + 6);
                        break;
                    case 12:
                        sprite.setPosition(this.x + offsetX - 6, this.y + offsetY - 35 + 6);
                }
                break;
            case 1:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                break;
            case 2:
                this.sprite.setTransform(Sprite.TRANS_NONE);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                break;
            case 3:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                switch (this.frame) {
                    case 11:
                        // The mirrored frames need different left shifts (7 and 6 px) to sit on
                        // the same point as state 0's 5 and 6 px.
                        this.sprite.setPosition(this.x + offsetX - 7, this.y + offsetY - 34 + 6);
                        break;
                    case 12:
                        this.sprite.setPosition(this.x + offsetX - 6, this.y + offsetY - 34 + 6);
                }
                break;
            case 4:
            case 6:
                this.sprite.setTransform(Sprite.TRANS_NONE);
                this.sprite.setFrame(this.frame);
                // Hops left and down share one unmirrored placement 8 px left of the tile point,
                // while the mirrored right hop in state 5 sits only 3 px left.
                this.sprite.setPosition(this.x + offsetX - 8, this.y + offsetY - 33 + 6);
                break;
            case 5:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 3, this.y + offsetY - 33 + 6);
                break;
            case 7:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                break;
            case 8:
                this.sprite.setTransform(Sprite.TRANS_NONE);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                break;
            case 9:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                break;
            case 10:
                this.sprite.setTransform(Sprite.TRANS_NONE);
                this.sprite.setFrame(this.frame);
                // Frames 5 to 7 step the sprite from 12 to 8 px left, so the rider sways while the
                // balloon stays fixed at y - 55.
                switch (this.frame) {
                    case 5:
                        this.sprite.setPosition(this.x + offsetX - 12, this.y + offsetY - 33);
                        break;
                    case 6:
                        sprite.setPosition(this.x + offsetX - 10, this.y + offsetY - 33);
                        break;
                    case 7:
                        sprite.setPosition(this.x + offsetX - 8, this.y + offsetY - 33);
                }
                // The balloon is drawn here and the sprite is painted after the switch, so the
                // hero appears over the balloon.
                ImageDrawer.drawImage(graphics, this.game.levelStage.balloonImage, x + offsetX, this.y + offsetY - 55, Graphics.TOP | Graphics.LEFT);
                break;
            case 11:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                // This position is replaced by the frame switch below for frames 5 to 7; the
                // balloon draw in between does not use it.
                sprite.setPosition(this.x + offsetX - 10, this.y + offsetY - 33);
                ImageDrawer.drawImage(graphics, this.game.levelStage.balloonImage, x + offsetX, this.y + offsetY - 55, Graphics.TOP | Graphics.LEFT);
                switch (this.frame) {
                    case 5:
                        sprite.setPosition(this.x + offsetX - 8, this.y + offsetY - 33);
                        break;
                    case 6:
                        sprite.setPosition(this.x + offsetX - 10, this.y + offsetY - 33);
                        break;
                    case 7:
                        sprite.setPosition(this.x + offsetX - 12, this.y + offsetY - 33);
                }
                break;
            case 12:
                this.sprite.setTransform(Sprite.TRANS_MIRROR);
                this.sprite.setFrame(this.frame);
                this.sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                // The outer test holds for ticks 5–9 and 15 and up, and the inner one draws star1
                // only for 5–9 and 15–19, so nothing is drawn from 20 on. Ticks 0–4 and 10–14 fall
                // through to star0. For example, tick 12 draws star0 at y - 45 - 4, so the star
                // rises one pixel every 3 ticks.
                if (this.stateTimer >= 5 && (this.stateTimer < 10 || this.stateTimer >= 15)) {
                    if (this.stateTimer >= 5 && this.stateTimer < 10 || this.stateTimer >= 15 && this.stateTimer < 20) {
                        ImageDrawer.drawImage(graphics, this.game.levelStage.star1Image, x + offsetX - 12, this.y + offsetY - 45 - this.stateTimer / 3, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }

                ImageDrawer.drawImage(graphics, this.game.levelStage.star0Image, x + offsetX - 22, this.y + offsetY - 45 - this.stateTimer / 3, Graphics.TOP | Graphics.LEFT);
                break;
            case 13:
                this.sprite.setTransform(Sprite.TRANS_NONE);
                this.sprite.setFrame(this.frame);
                sprite.setPosition(this.x + offsetX - 5, this.y + offsetY - 33 + 6);
                // Here the outer test holds for ticks 4–7, 12–15 and 20 and up; star1 shows for
                // 4–7 and 12–15, nothing from 20 on, and star0 for 0–3, 8–11 and 16–19.
                if (this.stateTimer >= 4 && (this.stateTimer < 8 || this.stateTimer >= 12) && (this.stateTimer < 16 || this.stateTimer >= 20)) {
                    if (this.stateTimer >= 4 && this.stateTimer < 8 || this.stateTimer >= 12 && this.stateTimer < 16) {
                        ImageDrawer.drawImage(graphics, this.game.levelStage.star1Image, x + offsetX + 4, y + offsetY - 45 - this.stateTimer / 3, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }

                // star0 sits 16 px further left than star1, the same gap that state 12 uses
                // between its two images.
                ImageDrawer.drawImage(graphics, this.game.levelStage.star0Image, x + offsetX - 6, this.y + offsetY - 45 - this.stateTimer / 3, Graphics.TOP | Graphics.LEFT);
        }


        // From state 14 up the sprite is not painted at all; only the hit image is drawn, 12 px
        // left of and 113 px above the tile point.
        if (this.state < 14) {
            if (!this.invincible) {
                this.sprite.paint(graphics);
            } else {
                // Blink while invincible
                if ((this.stateTimer % 5) != 0) {
                    // The paint is skipped whenever stateTimer is a multiple of 5 (0, 5, 10 …), so
                    // the hero vanishes for one tick in five.
                    this.sprite.paint(graphics);
                }
            }
        } else {
            ImageDrawer.drawImage(graphics, this.game.levelStage.hitImage, x + offsetX - 12, y + offsetY - 64 - 49, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Acts only in resting states 0–3. If a cell exists one row below and is nonzero, it starts a
     * downward hop (state 6 at frame 2); otherwise it settles into state 2 at frame 0.
     */
    final void checkGround() {
        if (this.state < 4) {
            // The length test runs first, so a tile in the last row never indexes past the end of
            // cells.
            if (this.tileIndex + this.game.map.columns < this.game.map.cells.length && this.game.map.cells[this.tileIndex + this.game.map.columns] != 0) {
                this.state = 6;
                this.frame = 2;
                this.stateTimer = 0;
            } else {
                this.frame = 0;
                this.stateTimer = 0;
                this.state = 2;
            }
        }
    }

    /**
     * Runs one game tick: enemy and helper contact first, then the timers, then the state machine.
     * Nothing here runs while screen mode is 3.
     */
    final void update() {
        if (Fama.screenMode != 3) {
            // Helper pickup and collisions with enemies
            for (int i = 0; i < this.game.levelStage.sprites.length; ++i) {
                // The contact checks read and write level.player rather than this object directly.
                LevelStage level = this.game.levelStage;

                // From level 9 on, standing on the visible helper's tile consumes it, powers the
                // hero and hands the helper's target to the level as the marker, with its
                // star progress restarted. This runs once per enemy, but the visible flag keeps it
                // from firing more than once.
                if (level.level >= 9 && !level.gameOver && level.helper.visible && level.helper.count > 0 && level.player.tileIndex == level.helper.id) {
                    level.helper.visible = false;
                    level.player.powered = true;
                    level.markerX = level.helper.targetX;
                    level.markerY = level.helper.targetY;
                    level.progress = 0;
                }

                // An enemy is skipped when the game is over, the hero is invincible, the enemy is
                // inactive, or its moveState is negative, which every hit below sets.
                if (!level.gameOver && !level.player.invincible && level.sprites[i].active && level.sprites[i].moveState >= 0) {
                    // While resting (0–3) contact needs the enemy on the hero's own tile. During a
                    // hop (4–7) it needs the enemy on the hop's target tile with a matching
                    // moveState: 5 for state 4, 4 for state 5, 7 for state 6 and 6 for state 7.
                    switch (level.player.state) {
                        case 0:
                        case 1:
                            if (level.sprites[i].position == level.player.tileIndex) {
                                // A powered hero scores 100, and the enemy's phase is set to -13 to
                                // -16 (Math.abs of a remainder mod 4 is 0–3). An unpowered hero
                                // starts a fall, and the enemy is marked dead with phase -12.
                                if (level.player.powered) {
                                    level.addScore(100);
                                    level.sprites[i].moveState = -13 - Math.abs(level.random.nextInt() % 4);
                                } else {
                                    // Unpowered contact in states 0, 1, 4 and 5 starts fall state
                                    // 9, and in states 2, 3, 6 and 7 fall state 8; both falls
                                    // start at frame 8 with the timer at 0.
                                    level.player.state = 9;
                                    level.player.frame = 8;
                                    level.player.stateTimer = 0;
                                    level.sprites[i].moveState = -12;
                                    // Only this branch clears active; after a powered hit the
                                    // enemy stays active with a negative moveState, which the
                                    // guard above still excludes.
                                    level.sprites[i].active = false;
                                }

                                // The enemy's stepIndex restarts whether the hero or the enemy
                                // loses.
                                level.sprites[i].stepIndex = 0;
                            }
                            break;
                        case 2:
                        case 3:
                            if (level.sprites[i].position == level.player.tileIndex) {
                                if (level.player.powered) {
                                    level.addScore(100);
                                    level.sprites[i].moveState = -13 - Math.abs(level.random.nextInt() % 4);
                                } else {
                                    level.player.state = 8;
                                    level.player.frame = 8;
                                    level.player.stateTimer = 0;
                                    level.sprites[i].moveState = -12;
                                    level.sprites[i].active = false;
                                }

                                level.sprites[i].stepIndex = 0;
                            }
                            break;
                        case 4:
                            if (level.sprites[i].position == level.player.tileIndex - 1 && level.sprites[i].moveState == 5) {
                                if (level.player.powered) {
                                    level.addScore(100);
                                    level.sprites[i].moveState = -13 - Math.abs(level.random.nextInt() % 4);
                                } else {
                                    level.player.state = 9;
                                    level.player.frame = 8;
                                    level.player.stateTimer = 0;
                                    level.sprites[i].moveState = -12;
                                    level.sprites[i].active = false;
                                }

                                level.sprites[i].stepIndex = 0;
                            }
                            break;
                        case 5:
                            if (level.sprites[i].position == level.player.tileIndex + 1 && level.sprites[i].moveState == 4) {
                                if (level.player.powered) {
                                    level.addScore(100);
                                    level.sprites[i].moveState = -13 - Math.abs(level.random.nextInt() % 4);
                                } else {
                                    level.player.state = 9;
                                    level.player.frame = 8;
                                    level.player.stateTimer = 0;
                                    level.sprites[i].moveState = -12;
                                    level.sprites[i].active = false;
                                }

                                level.sprites[i].stepIndex = 0;
                            }
                            break;
                        case 6:
                            if (level.sprites[i].position == level.player.tileIndex + level.game.map.columns && level.sprites[i].moveState == 7) {
                                if (level.player.powered) {
                                    level.addScore(100);
                                    level.sprites[i].moveState = -13 - Math.abs(level.random.nextInt() % 4);
                                } else {
                                    level.player.state = 8;
                                    level.player.frame = 8;
                                    level.player.stateTimer = 0;
                                    level.sprites[i].moveState = -12;
                                    level.sprites[i].active = false;
                                }

                                level.sprites[i].stepIndex = 0;
                            }
                            break;
                        case 7:
                            if (level.sprites[i].position == level.player.tileIndex - level.game.map.columns && level.sprites[i].moveState == 6) {
                                if (level.player.powered) {
                                    level.addScore(100);
                                    level.sprites[i].moveState = -13 - Math.abs(level.random.nextInt() % 4);
                                } else {
                                    level.player.state = 8;
                                    level.player.frame = 8;
                                    level.player.stateTimer = 0;
                                    level.sprites[i].moveState = -12;
                                    level.sprites[i].active = false;
                                }

                                level.sprites[i].stepIndex = 0;
                            }
                    }
                }
            }
        }

        // Both timers advance even in screen mode 3, when the contact checks above are skipped.
        ++this.stateTimer;
        if (this.invincible) {
            this.invincibleTimer++;
            if (this.invincibleTimer >= 50) {
                this.invincible = false;
                this.invincibleTimer = 0;
            }
        }

        switch (this.state) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Resting bob: the frame goes up by one at tick 5 and back down at tick 10, where
                // the timer restarts, so one cycle takes 10 ticks.
                if (this.stateTimer == 5) {
                    this.frame++;
                } else if (this.stateTimer == 10) {
                    this.frame--;
                    this.stateTimer = 0;
                }
                break;
            case 4:
                // Hop to tileIndex - 1 over 8 ticks: a beep and the first pixel step at tick 2, a
                // second step at 4, a snap to the target tile's pixels at 6, and the landing at 8.
                // Odd ticks change nothing.
                if (this.stateTimer == 2) {
                    try {
                        if (ImageDrawer.soundEnabled) {
                            this.game.canvas.beepPlayer.start();
                            // The control level is the volume setting times 20, so a setting of 3
                            // gives 60.
                            this.game.canvas.beepVolume.setLevel(this.game.soundSettings.volume * 20);
                        }
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                    // The two in-between steps add up to -14 x and -40 y; the snap at tick 6 then
                    // puts the hero exactly on the target tile, whatever those offsets were.
                    this.x -= 10;
                    this.y -= 30;
                    this.frame = 14;
                } else if (this.stateTimer == 4) {
                    this.frame = 15;
                    this.x -= 4;
                    this.y -= 10;
                } else if (this.stateTimer == 6) {
                    this.x = this.game.map.screenX[this.tileIndex - 1];
                    this.y = this.game.map.screenY[this.tileIndex - 1];
                    this.frame = 13;
                } else if (this.stateTimer == 8) {
                    // tileIndex changes only at landing, so the contact checks during the hop
                    // still compare against the starting tile.
                    this.tileIndex--;
                    this.state = 0;
                    this.frame = 11;
                    this.stateTimer = 0;
                    if (this.frame != 8) {
                        // A landing cell of 1 or 3 scores 25 and is set to 2, and only a 3 also
                        // lowers the static pendingCount. A cell of 4 or 5 is set to 0 and starts
                        // the ride back in state 11 at frame 5.
                        switch (this.game.map.cells[this.tileIndex]) {
                            case 1:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                // Reaching 28 visited cells, with the start tile counted by reset,
                                // adds a 1000 bonus and flags levelClear.
                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 3:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                LevelStage.pendingCount--;

                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 4:
                            case 5:
                                this.game.map.cells[this.tileIndex] = 0;
                                this.state = 11;
                                this.frame = 5;
                        }
                    }
                }
                break;
            case 5:
                // Mirror of state 4 toward tileIndex + 1: the steps add +16 x and +16 y, and the
                // hero lands in state 1. This landing switch handles only cells 1 and 3.
                if (this.stateTimer == 2) {
                    try {
                        if (ImageDrawer.soundEnabled) {
                            this.game.canvas.beepPlayer.start();
                            this.game.canvas.beepVolume.setLevel(this.game.soundSettings.volume * 20);
                        }
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }

                    this.x += 12;
                    this.y += 8;
                    this.frame = 4;
                } else if (this.stateTimer == 4) {
                    this.frame = 3;
                    this.x += 4;
                    this.y += 8;
                } else if (this.stateTimer == 6) {
                    this.x = this.game.map.screenX[this.tileIndex + 1];
                    this.y = this.game.map.screenY[this.tileIndex + 1];
                    this.frame = 2;
                } else if (this.stateTimer == 8) {
                    this.tileIndex++;
                    this.state = 1;
                    this.frame = 0;
                    this.stateTimer = 0;
                    if (this.frame != 8) {
                        switch (this.game.map.cells[this.tileIndex]) {
                            case 1:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 3:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                LevelStage.pendingCount--;

                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                }
                        }
                    }
                }
                break;
            case 6:
                // Hop one row down to tileIndex + columns, the hop that checkGround starts; the
                // steps add -16 x and +16 y, and the hero lands in state 2.
                if (this.stateTimer == 2) {
                    try {
                        if (ImageDrawer.soundEnabled) {
                            this.game.canvas.beepPlayer.start();
                            this.game.canvas.beepVolume.setLevel(this.game.soundSettings.volume * 20);
                        }
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }

                    this.x -= 12;
                    this.y += 8;
                    this.frame = 4;
                } else if (this.stateTimer == 4) {
                    this.frame = 3;
                    this.x -= 4;
                    this.y += 8;
                } else if (this.stateTimer == 6) {
                    this.x = this.game.map.screenX[this.tileIndex + this.game.map.columns];
                    this.y = this.game.map.screenY[this.tileIndex + this.game.map.columns];
                    this.frame = 2;
                } else if (this.stateTimer == 8) {
                    this.tileIndex += this.game.map.columns;
                    this.state = 2;
                    this.frame = 0;
                    this.stateTimer = 0;
                    if (this.frame != 8) {
                        switch (this.game.map.cells[this.tileIndex]) {
                            case 1:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    break;
                                }
                                break;
                            case 3:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                LevelStage.pendingCount--;

                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                }
                        }
                    }
                }
                break;
            case 7:
                // Hop one row up to tileIndex - columns; the steps add +14 x and -40 y, and the
                // hero lands in state 3 at frame 11.
                if (this.stateTimer == 2) {
                    try {
                        if (ImageDrawer.soundEnabled) {
                            this.game.canvas.beepPlayer.start();
                            this.game.canvas.beepVolume.setLevel(this.game.soundSettings.volume * 20);
                        }
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }

                    this.x += 10;
                    this.y -= 30;
                    this.frame = 14;
                } else if (this.stateTimer == 4) {
                    this.frame = 15;
                    this.x += 4;
                    this.y -= 10;
                } else if (this.stateTimer == 6) {
                    this.x = this.game.map.screenX[this.tileIndex - this.game.map.columns];
                    this.y = this.game.map.screenY[this.tileIndex - this.game.map.columns];
                    this.frame = 13;
                } else if (this.stateTimer == 8) {
                    this.tileIndex -= this.game.map.columns;
                    this.state = 3;
                    this.frame = 11;
                    this.stateTimer = 0;
                    if (this.frame != 8) {
                        switch (this.game.map.cells[this.tileIndex]) {
                            case 1:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 3:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                LevelStage.pendingCount--;

                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 4:
                            case 5:
                                this.game.map.cells[this.tileIndex] = 0;
                                // Here a cell of 4 or 5 starts the left-moving ride in state 10,
                                // while state 4 starts the mirrored state 11.
                                this.state = 10;
                                this.frame = 5;
                        }
                    }
                }
                break;
            case 8:
                // Fall animation, one frame every 5 ticks from frame 8. Frame 10 shifts the sprite
                // 3 px sideways and 11 px down. The step to 11 is held at 10 and takes a life
                // through loseLife.
                if (this.stateTimer == 5) {
                    // The timer restarts every 5 ticks, so from frame 8 the first step at tick 5
                    // shows frame 9, the next shows frame 10 with the shift, and the third calls
                    // loseLife.
                    if (this.frame < 11) {
                        ++this.frame;
                        if (this.frame == 10) {
                            this.x -= 3;
                            this.y += 11;
                        } else if (this.frame == 11) {
                            this.frame = 10;
                            this.game.levelStage.loseLife();
                        }
                    }

                    this.stateTimer = 0;
                }
                break;
            case 9:
                // Same as state 8, but at frame 10 the sprite moves 3 px right instead of left.
                if (this.stateTimer == 5) {
                    if (this.frame < 11) {
                        ++this.frame;
                        if (this.frame == 10) {
                            this.x += 3;
                            this.y += 11;
                        } else if (this.frame == 11) {
                            this.frame = 10;
                            this.game.levelStage.loseLife();
                        }
                    }

                    this.stateTimer = 0;
                }
                break;
            case 10:
                // Ride animation: frames 5, 6, 7, 6 and back to 5 at 4-tick steps, a 16-tick loop
                // that repeats until the ride ends.
                if (this.stateTimer == 4) {
                    this.frame = 6;
                } else if (this.stateTimer == 8) {
                    this.frame = 7;
                } else if (this.stateTimer == 12) {
                    this.frame = 6;
                } else if (this.stateTimer == 16) {
                    this.frame = 5;
                    this.stateTimer = 0;
                }

                // Travel back to the start tile
                if (this.y > this.game.map.screenY[9]) {
                    // Each tick moves 2 px up and 1 px left until the hero is no lower than tile
                    // 9, then 2 px left until x is no greater than tile 9's.
                    this.y -= 2;
                    --this.x;
                } else if (this.x > this.game.map.screenX[9]) {
                    this.x -= 2;

                } else {
                    // The snap removes the overshoot of up to 1 px that 2-px steps can leave past
                    // tile 9.
                    this.x = this.game.map.screenX[9];
                    this.y = this.game.map.screenY[9];
                    // The hero is placed on tile 9 in state 2, and the landing switch below scores
                    // that cell the same way a hop landing does.
                    this.tileIndex = 9;
                    this.state = 2;
                    this.frame = 0;
                    this.stateTimer = 0;
                    if (this.frame != 8) {
                        switch (this.game.map.cells[this.tileIndex]) {
                            case 1:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 3:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                LevelStage.pendingCount--;

                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                }
                        }
                    }
                }
                break;
            case 11:
                if (this.stateTimer == 4) {
                    this.frame = 6;
                } else if (this.stateTimer == 8) {
                    this.frame = 7;
                } else if (this.stateTimer == 12) {
                    this.frame = 6;
                } else if (this.stateTimer == 16) {
                    this.frame = 5;
                    this.stateTimer = 0;
                }

                // Travel back to the start tile
                if (this.y > this.game.map.screenY[9]) {
                    this.y -= 2;
                    ++this.x;
                } else if (this.x < this.game.map.screenX[9]) {
                    this.x += 2;

                } else {
                    this.x = this.game.map.screenX[9];
                    this.y = this.game.map.screenY[9];
                    this.tileIndex = 9;
                    this.state = 1;
                    this.frame = 0;
                    this.stateTimer = 0;
                    if (this.frame != 8) {
                        switch (this.game.map.cells[this.tileIndex]) {
                            case 1:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                    return;
                                }
                                break;
                            case 3:
                                this.game.levelStage.addScore(25);
                                this.game.map.cells[this.tileIndex] = 2;
                                LevelStage.visitedCount++;
                                LevelStage.pendingCount--;

                                if (LevelStage.visitedCount == 28) {
                                    this.game.levelStage.addScore(1000);
                                    this.game.levelStage.levelClear = true;
                                }
                        }
                    }
                }
                break;
            case 12:
            case 13:
                // After 20 ticks of the star effect the hero snaps back to its current tile,
                // returns to state 2 and gains 50 ticks of invincibility, counted from 0.
                if (this.stateTimer >= 20) {
                    this.invincible = true;
                    this.stateTimer = 0;
                    this.frame = 0;
                    this.invincibleTimer = 0;
                    this.state = 2;
                    this.x = this.game.map.screenX[this.tileIndex];
                    this.y = this.game.map.screenY[this.tileIndex];
                }
                break;
            case 14:
                // The hit image shows for 10 ticks, then state 14 moves to fall state 8 and state
                // 15 to fall state 9, both from frame 8.
                if (this.stateTimer >= 10) {
                    this.state = 8;
                    this.frame = 8;
                    this.stateTimer = 0;
                }
                break;
            case 15:
                if (this.stateTimer >= 10) {
                    this.state = 9;
                    this.frame = 8;
                    this.stateTimer = 0;
                }
        }

    }
}
