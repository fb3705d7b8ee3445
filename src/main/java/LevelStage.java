/*
 * Runs one level of a tile-hopping game on a 128 by 160 canvas. startLevel picks the tuning row
 * for the level and builds the hero, three frog slots, ten birds, five drops from level 15 and the
 * helper from level 9. step moves all of them one tick, and paint draws the map, actors, score
 * panel and power marker with a scroll offset that paint itself eases toward the hero. keyPressed
 * and keyReleased only set keyAction, pause or leave; step turns a held keyAction into a hop.
 * loadImages loads sprites for the player and frogs that startLevel builds, so it has to run after
 * startLevel.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelStage extends Canvas {
	Helper helper;

	Player2 player;

	Bird[] birds;

	Fama game;

	Random random;

	FrogAgent[] sprites;

	Drop[] drops;

	/**
	 * Set to -110 by loseLife, and step adds 2 to it on each game-over tick, so it reaches 0 and
	 * calls showResult after 55 ticks.
	 */
	int gameOverY;
	int score;
	/**
	 * Starts at 3 in reset. paint draws it as one digit image, nosImages[lives], so it has to stay
	 * within 0 to 9; addScore's cap keeps the upper end.
	 */
	int lives;
	/**
	 * Zero-based. It selects the tuning row in startLevel, gates the helper (9 and up) and drops
	 * (15 and up), and is drawn as level + 1.
	 */
	int level;
	/**
	 * 0 when no arrow is held, otherwise 1 up, 2 down, 3 right, 4 left. keyReleased clears it, so
	 * while it stays set step hops again each time the hero is back in a resting state.
	 */
	int keyAction;
	boolean paused;
	boolean levelClear;
	boolean gameOver;
	/**
	 * Horizontal view offset, which paint clamps to -20..20 in steps of 2.
	 */
	private int scrollX;
	/**
	 * startLevel sets it to 24. paint lowers it by 2 down to -40 while player.y is over 120. It
	 * raises it while player.y is under 100, but caps it at -10, so a value above -10, such as the
	 * starting 24, drops straight to -10 on that branch.
	 */
	private int scrollY;
	int elapsed;
	/**
	 * Number of frog slots allowed to spawn: slot i spawns only while i < difficulty, so it ranges
	 * 1 to 3 in the tuning table.
	 */
	int difficulty;
	int colorVariant;
	int phase;
	/**
	 * Tick count of the bonus banner's blink; step stops the banner when it reaches 40.
	 */
	int milestone;
	/**
	 * Blink phase 0 or 1 from milestone; paint shows the bonus banner only in phase 0.
	 */
	int bonusCounter;
	int stage;
	int soundLevel;
	int hitCount;
	int missCount;
	/**
	 * Set only by the rows for levels 15 to 20, and copied into each drop when initDrop starts it.
	 */
	private int chainLength;
	boolean exiting;

	/**
	 * Passed with patternType to each active frog's advance on every tick.
	 */
	int moveDelay;

	int patternType;

	/**
	 * Birds with an index below this get true as the second spawn argument about half the time;
	 * the rest always get false.
	 */
	private int enemyLimit;

	/**
	 * Base value of the first spawn argument; spawnEnemy adds 0 or 1 at random.
	 */
	private int enemySpeed;

	boolean starting;

	/**
	 * spawnX, spawnY and spawnHeight are set together by loseLife.
	 */
	int spawnX;

	int spawnY;

	int spawnHeight;

	/**
	 * markerX and markerY place the power marker and its ring of stars in paint.
	 */
	int markerX;

	int markerY;

	/**
	 * Counts ticks while player.powered holds; step clears the power at 90, and paint turns it
	 * into the star stage.
	 */
	int progress;

	/**
	 * The two label x values are centres, used with HCENTER.
	 */
	private int rightLabelX;

	private int leftLabelX;

	private String leftLabel;

	private String rightLabel;

	boolean bonusActive;

	/**
	 * Shared tick counter, reset by startLevel and advanced only on unpaused ticks; frogs try to
	 * spawn on multiples of 60 and drops on multiples of 80.
	 */
	static int frameCount;

	private Image soilImage;

	private Image grassImage;

	private Image waterImage;

	Image cloud1Image;

	Image cloud2Image;

	private Image gameOverImage;

	Image helperImage1;

	Image helperImage2;

	Image helperImage3;

	Image lightning2Image;

	Image lightning1Image;

	Image hitImage;

	private Image[] nosImages;

	private Image panelImage;

	Image balloonImage;

	Image rain1Image;

	Image rain2Image;

	Image rain3Image;

	Image darkCloud1Image;

	Image darkCloud2Image;

	private Image bonusLifeImage;

	Image star0Image;

	Image star1Image;

	Image helperImage4;

	private Image stars1Image;

	private Image stars2Image;

	private Image stars3Image;

	private Image stars4Image;

	private Image stars5Image;

	private Image stars6Image;

	private Image stars11Image;

	private Image stars12Image;

	private Image stars13Image;

	private Image stars14Image;

	private Image stars15Image;

	private Image stars16Image;

	static int highScore;

	// Cells turned green this level, the start tile among them; 28 clears it.
	static int visitedCount;

	static int pendingCount;

	/**
	 * Only stores the game and makes the random source. The actor arrays stay null until
	 * startLevel runs, so step and paint need startLevel first.
	 */
	public LevelStage(Fama fama) {
		this.game = fama;
		this.random = new Random();
	}

	final void advanceTimer(int amount) {
		this.elapsed += amount;
	}

	/**
	 * Adds points. Each 10,000 passed gives a life, up to the 9 that one digit shows, and its
	 * banner.
	 */
	final void addScore(int points) {
		// Example: score 9,950 plus 100 gives 10,050; 10050 / 10000 = 1 is greater than 9950 /
		// 10000 = 0, so a life is added (if fewer than 9) and the banner restarts from milestone
		// 0.
		this.score += points;
		if (this.score / 10000 > (this.score - points) / 10000) {
			if (this.lives < 9) {
				++this.lives;
			}
			this.bonusActive = true;
			this.milestone = 0;
		}
	}

	// The name entry submits the score as it stands now.
	final void prepareSubmit() {
		this.game.submitScreen.score = this.score;
	}

	/**
	 * One tick of play: the hero's hop from a held key and his step, frogs, clouds, lightning from
	 * level 15, the helper from level 9 and the power it gives. A cleared level and game over, once
	 * its banner has shown, go to the result screen.
	 */
	final void step() {
		// This runs before the pause test, so it is called on paused ticks too.
		ImageDrawer.update(1);
		if (this.paused) {
			return;
		}
		// Incremented only past the pause test, so spawn timing holds still while paused.
		++frameCount;
		this.advanceTimer(1);
		if (this.levelClear) {
			// A failure to start the level-up sound is swallowed, so the level still advances.
			try {
				if (ImageDrawer.soundEnabled) {
					this.game.canvas.levelUpPlayer.start();
				}
			} catch (Exception e) {
			}
			// Incremented before showResult so the next startLevel reads the next tuning row.
			++this.level;
			this.showResult();
			return;
		}
		if (this.gameOver) {
			this.gameOverY += 2;
			if (this.gameOverY >= 0) {
				this.showResult();
			}
			return;
		}
		// States 0 to 3 are the resting states hop leaves; during a hop (4 to 7) or any higher
		// state a held key is ignored until the hero is resting again.
		if (this.keyAction != 0 && this.player.state < 4) {
			this.hop();
		}
		this.player.update();
		for (int i = 0; i < this.sprites.length; ++i) {
			FrogAgent frog = this.sprites[i];
			// Example: with difficulty 2 only slots 0 and 1 may spawn, and only on ticks 60, 120
			// and so on, so the first frog of a level cannot appear before tick 60.
			if (!frog.active && i < this.difficulty && frameCount % 60 == 0) {
				frog.spawn(i);
			}
			if (frog.active) {
				frog.advance(this.patternType, this.moveDelay);
				frog.update();
			}
		}
		for (int i = 0; i < this.birds.length; ++i) {
			// An inactive bird is respawned as soon as its wait has run down to 0 or below, and
			// every bird is updated each tick, active or not.
			if (!this.birds[i].active && this.birds[i].wait <= 0) {
				this.spawnEnemy(i);
			}
			this.birds[i].update();
		}
		if (level >= 15) {
			// The frameCount test sits in the loop condition, so on most ticks the loop does not
			// run. On each 80th tick it starts the first inactive drop only, because of the break.
			for (int i = 0; i < this.drops.length && frameCount % 80 == 0; ++i) {
				if (!this.drops[i].active) {
					this.initDrop(i);
					break;
				}
			}
			for (int i = 0; i < this.drops.length; ++i) {
				this.drops[i].update();
			}
		}
		if (level >= 9) {
			// helper is built only by startLevel at level 9 or more, the same test as here.
			this.helper.update();
		}
		// The power lasts while the marker's stars run through their stages.
		if (this.player.powered && ++this.progress >= 90) {
			// paint's star stage (progress - 5) / 5 reaches 16 at progress 85 to 89, so clearing
			// here at 90 ends the power right after the last stage.
			this.player.powered = false;
		}
		// The bonus banner blinks for 40 ticks.
		if (this.bonusActive) {
			// Example: milestone 1 to 3 gives phase 0, 4 to 7 gives 1, 8 to 11 gives 0 again, so
			// the banner is shown for four ticks and hidden for four.
			this.bonusCounter = ++this.milestone / 4 % 2;
			if (this.milestone >= 40) {
				this.bonusActive = false;
			}
		}
	}

	/**
	 * keyAction 1 to 4 (up, down, right, left) starts the hop 7, 6, 5 or 4 onto a non-empty
	 * neighbour cell. At the board's edge or an empty cell the hero turns that way instead, into
	 * resting state 3, 2, 1 or 0.
	 */
	private void hop() {
		// cells is laid out row by row with columns cells per row, so a tile's neighbours are at
		// -columns, +columns, +1 and -1.
		int columns = this.game.map.columns;
		int tile = this.player.tileIndex;
		int target;
		boolean edge;
		int hopState;
		switch (this.keyAction) {
		case 1:
			target = tile - columns;
			edge = target < 0;
			hopState = 7;
			break;
		case 2:
			target = tile + columns;
			edge = target >= this.game.map.cells.length;
			hopState = 6;
			break;
		case 3:
			target = tile + 1;
			// Example with 5 columns: tile 9 is the last in its row, and target 10 % 5 == 0 would
			// wrap to the next row, so it counts as the edge.
			edge = target % columns == 0;
			hopState = 5;
			break;
		default:
			target = tile - 1;
			// The test is on the tile itself: a tile in column 0, such as 5 with 5 columns, would
			// otherwise step back to the end of the row above.
			edge = tile % columns == 0;
			hopState = 4;
		}
		this.player.stateTimer = 0;
		// edge is tested first, so the short-circuit keeps an up target of -1 or a down target
		// past the end from being read out of range.
		if (!edge && this.game.map.cells[target] != 0) {
			this.player.state = hopState;
			// Up and left use frame 13 when hopping and 11 when turning; down and right use 2 and
			// 0.
			this.player.frame = hopState == 4 || hopState == 7 ? 13 : 2;
		} else {
			this.player.state = hopState - 4;
			this.player.frame = hopState == 4 || hopState == 7 ? 11 : 0;
		}
	}

	// Leaves the level for the result screen the way the Menu key leaves it for the pause menu.
	private void showResult() {
		GameCanvas.screenState = 41;
		this.game.loader = new DelayThread(this.game, 4);
		this.game.loader.start();
		Fama.screenMode = 2;
		this.game.display.setCurrent(this.game.loadingScreen);
	}

	final void loadImages() {
		this.nosImages = new Image[10];
		this.hitImage = ImageDrawer.loadImage("/hit.png");
		this.lightning1Image = ImageDrawer.loadImage("/lightning1.png");
		this.lightning2Image = ImageDrawer.loadImage("/lightning2.png");
		this.stars1Image = ImageDrawer.loadImage("/stars1.png");
		this.stars2Image = ImageDrawer.loadImage("/stars2.png");
		this.stars3Image = ImageDrawer.loadImage("/stars3.png");
		this.stars4Image = ImageDrawer.loadImage("/stars4.png");
		this.stars5Image = ImageDrawer.loadImage("/stars5.png");
		this.stars6Image = ImageDrawer.loadImage("/stars6.png");
		this.stars11Image = ImageDrawer.loadImage("/stars11.png");
		this.stars12Image = ImageDrawer.loadImage("/stars12.png");
		this.stars13Image = ImageDrawer.loadImage("/stars13.png");
		this.stars14Image = ImageDrawer.loadImage("/stars14.png");
		this.stars15Image = ImageDrawer.loadImage("/stars15.png");
		this.stars16Image = ImageDrawer.loadImage("/stars16.png");
		this.rain1Image = ImageDrawer.loadImage("/rain1.png");
		this.rain2Image = ImageDrawer.loadImage("/rain2.png");
		this.rain3Image = ImageDrawer.loadImage("/rain3.png");
		this.cloud1Image = ImageDrawer.loadImage("/cloud1.png");
		this.cloud2Image = ImageDrawer.loadImage("/cloud2.png");
		this.soilImage = ImageDrawer.loadImage("/soil.png");
		this.grassImage = ImageDrawer.loadImage("/grass.png");
		this.waterImage = ImageDrawer.loadImage("/water.png");
		ImageDrawer.loadImage("/shadow.png");
		this.balloonImage = ImageDrawer.loadImage("/balloon.png");
		this.panelImage = ImageDrawer.loadImage("/panel.png");
		ImageDrawer.loadImage("/score.png");
		ImageDrawer.loadImage("/life0.png");
		ImageDrawer.loadImage("/life1.png");
		ImageDrawer.loadImage("/life2.png");
		ImageDrawer.loadImage("/level.png");
		this.darkCloud1Image = ImageDrawer.loadImage("/darkCloud1.png");
		this.darkCloud2Image = ImageDrawer.loadImage("/darkCloud2.png");
		this.gameOverImage = ImageDrawer.loadImage("/over.png");
		this.bonusLifeImage = ImageDrawer.loadImage("/bonusLife.png");
		ImageDrawer.loadImage("/frogOver.png");
		this.star0Image = ImageDrawer.loadImage("/star0.png");
		this.star1Image = ImageDrawer.loadImage("/star1.png");
		this.helperImage1 = ImageDrawer.loadImage("/b1.png");
		this.helperImage2 = ImageDrawer.loadImage("/b2.png");
		this.helperImage3 = ImageDrawer.loadImage("/b3.png");
		this.helperImage4 = ImageDrawer.loadImage("/b4.png");
		// player and sprites must already exist here, which is why startLevel must come first.
		this.player.loadSprite();

		// The digit images are indexed by digit value, which lets paint use lives directly as an
		// index.
		for (int digit = 0; digit < 10; ++digit) {
			this.nosImages[digit] = ImageDrawer.loadImage(new StringBuffer("/nos/").append(digit).append(".png").toString());
		}

		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i].loadSprite();
		}

	}

	final void unloadImages() {
		// paint reads all of these fields, so loadImages must run again before the level is drawn
		// after this.
		this.hitImage = null;
		this.lightning2Image = null;
		this.lightning1Image = null;
		this.stars1Image = null;
		this.stars2Image = null;
		this.stars3Image = null;
		this.stars4Image = null;
		this.stars5Image = null;
		this.stars6Image = null;
		this.stars11Image = null;
		this.stars12Image = null;
		this.stars13Image = null;
		this.stars14Image = null;
		this.stars15Image = null;
		this.stars16Image = null;
		this.rain1Image = null;
		this.rain2Image = null;
		this.rain3Image = null;
		this.cloud1Image = null;
		this.cloud2Image = null;
		this.soilImage = null;
		this.grassImage = null;
		this.waterImage = null;
		this.balloonImage = null;
		this.darkCloud1Image = null;
		this.darkCloud2Image = null;
		this.nosImages = null;
		this.gameOverImage = null;
		this.bonusLifeImage = null;
		this.star0Image = null;
		this.star1Image = null;
		this.helperImage1 = null;
		this.helperImage2 = null;
		this.helperImage3 = null;
		this.helperImage4 = null;
		this.player.sprite = null;

		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i].sprite = null;
		}

	}

	/**
	 * Starts a new game at level 0 with score 0 and three lives. player, sprites and birds become
	 * null, so startLevel must run before step, paint or loadImages.
	 */
	final void reset() {
		this.rightLabel = null;
		this.leftLabel = null;
		this.player = null;
		this.sprites = null;
		this.birds = null;
		this.level = 0;
		this.elapsed = 0;
		this.score = 0;
		this.lives = 3;
	}

	final void spawnEnemy(int index) {
		// nextInt() % 2 is -1, 0 or 1, so the test passes about half the time. Index enemyLimit
		// and above always take the false branch, which on levels 0 to 5 means every bird, since
		// their limit is 0.
		if (index < this.enemyLimit && this.random.nextInt() % 2 == 0) {
			// Math.abs of the remainders gives a first argument of enemySpeed or enemySpeed + 1,
			// and a last argument from 0 to 9.
			this.birds[index].spawn(Math.abs(this.random.nextInt() % 2) + this.enemySpeed, true, 100, index, Math.abs(this.random.nextInt() % 10));
		} else {
			this.birds[index].spawn(Math.abs(this.random.nextInt() % 2) + this.enemySpeed, false, 100, index, Math.abs(this.random.nextInt() % 10));
		}

	}

	/**
	 * drops is filled only when startLevel ran with level 15 or more. The map must hold at least
	 * one tile of type 1, 2 or 3, or the retry loop never ends. The drop keeps the chainLength of
	 * now, so a later change does not reach it.
	 */
	final void initDrop(int index) {
		Drop drop = this.drops[index];
		drop.index = index;

		// pick a random tile that is soil, grass or water
		do {
			drop.tileIndex = Math.abs(this.random.nextInt()) % this.game.map.cells.length;
		} while (this.game.map.cells[drop.tileIndex] != 1 && this.game.map.cells[drop.tileIndex] != 2 && this.game.map.cells[drop.tileIndex] != 3);

		// Starts just past the right edge at x 128, the canvas width, or 35 pixels left of the
		// left edge, and 40 pixels above the chosen tile.
		if (this.random.nextInt() % 2 == 0) {
			drop.fromRight = true;
			drop.x = 128;
		} else {
			drop.fromRight = false;
			drop.x = -35;
		}

		drop.y = this.game.map.screenY[drop.tileIndex] - 40;
		drop.chainLength = this.chainLength;
		// state, timer and active are reset for each new start, so a slot can be reused after its
		// last strike.
		drop.state = 0;
		drop.active = true;
		drop.timer = 0;
	}

	final void loseLife() {
		--this.lives;
		this.starting = true;
		this.spawnX = 105;
		// lives is already decremented here. Example: two lives left gives 123 - 60 - 25 = 38, one
		// life gives 68.
		this.spawnY = 123 - 30 * this.lives - 25;
		this.spawnHeight = 90;
		this.phase = 0;
		if (this.lives > 0) {
			// A hero in state 8 goes to 13 and any other state goes to 12; with no lives left the
			// game-over countdown starts instead.
			if (this.player.state == 8) {
				this.player.state = 13;
			} else {
				this.player.state = 12;
			}
		} else {
			this.gameOver = true;
			this.gameOverY = -110;
			this.bonusCounter = 0;
		}

	}

	final void startLevel() {
		this.starting = false;
		this.scrollX = 0;
		// paint moves this toward the -40..-10 band once the hero's y leaves the 100 to 120 zone.
		this.scrollY = 24;
		this.keyAction = 0;
		// Reset so the 60- and 80-tick spawn checks restart with the level.
		frameCount = 0;
		this.leftLabel = "Menu(*)";
		this.rightLabel = "(#)Pause";
		this.rightLabelX = 103;
		this.leftLabelX = 24;
		this.gameOver = false;
		this.bonusActive = false;
		this.levelClear = false;
		this.birds = new Bird[10];
		this.drops = new Drop[5];
		this.sprites = new FrogAgent[3];
		this.milestone = 0;
		this.bonusCounter = 0;
		// A new hero each level, so no state carries over from the last one; loadImages has to
		// give it its sprite.
		this.player = new Player2(this.game);
		this.player.reset();
		// Levels come in groups of three whose moveDelay runs 10, 8, 6 (with changes from level
		// 15). Example: level 7 allows frog slots 0 to 2 and lets birds 0 to 3 take the true spawn
		// branch. A level past 20 hits default and keeps whatever the fields held before.
		switch (level) {
		case 0:
			this.difficulty = 1;
			this.enemyLimit = 0;
			this.patternType = 0;
			this.colorVariant = 0;
			this.enemySpeed = 1;
			this.moveDelay = 10;
			break;
		case 1:
			this.difficulty = 1;
			this.enemyLimit = 0;
			this.patternType = 1;
			this.colorVariant = 1;
			this.enemySpeed = 1;
			this.moveDelay = 8;
			break;
		case 2:
			this.difficulty = 1;
			this.enemyLimit = 0;
			this.patternType = 2;
			this.colorVariant = 2;
			this.enemySpeed = 1;
			this.moveDelay = 6;
			break;
		case 3:
			this.difficulty = 2;
			this.enemyLimit = 0;
			this.patternType = 0;
			this.colorVariant = 0;
			this.enemySpeed = 1;
			this.moveDelay = 10;
			break;
		case 4:
			this.difficulty = 2;
			this.enemyLimit = 0;
			this.patternType = 1;
			this.colorVariant = 1;
			this.enemySpeed = 1;
			this.moveDelay = 8;
			break;
		case 5:
			this.difficulty = 2;
			this.enemyLimit = 0;
			this.patternType = 2;
			this.colorVariant = 2;
			this.enemySpeed = 1;
			this.moveDelay = 6;
			break;
		case 6:
			this.difficulty = 3;
			this.enemyLimit = 3;
			this.patternType = 0;
			this.colorVariant = 0;
			this.enemySpeed = 1;
			this.moveDelay = 10;
			break;
		case 7:
			this.difficulty = 3;
			this.enemyLimit = 4;
			this.patternType = 1;
			this.colorVariant = 1;
			this.enemySpeed = 1;
			this.moveDelay = 8;
			break;
		case 8:
			this.difficulty = 3;
			this.enemyLimit = 5;
			this.patternType = 1;
			this.colorVariant = 2;
			this.enemySpeed = 2;
			this.moveDelay = 6;
			break;
		case 9:
			this.difficulty = 1;
			this.enemyLimit = 4;
			this.patternType = 3;
			this.colorVariant = 0;
			this.enemySpeed = 2;
			this.moveDelay = 10;
			break;
		case 10:
			this.difficulty = 1;
			this.enemyLimit = 5;
			this.colorVariant = 1;
			this.patternType = 3;
			this.enemySpeed = 2;
			this.moveDelay = 8;
			break;
		case 11:
			this.difficulty = 1;
			this.enemyLimit = 6;
			this.colorVariant = 2;
			this.patternType = 3;
			this.enemySpeed = 3;
			this.moveDelay = 6;
			break;
		case 12:
			this.difficulty = 2;
			this.enemyLimit = 3;
			this.patternType = 3;
			this.colorVariant = 0;
			this.enemySpeed = 2;
			this.moveDelay = 10;
			break;
		case 13:
			this.difficulty = 2;
			this.enemyLimit = 4;
			this.patternType = 3;
			this.colorVariant = 1;
			this.enemySpeed = 2;
			this.moveDelay = 8;
			break;
		case 14:
			this.difficulty = 2;
			this.enemyLimit = 5;
			this.patternType = 3;
			this.colorVariant = 2;
			this.enemySpeed = 3;
			this.moveDelay = 6;
			break;
		case 15:
			this.difficulty = 2;
			this.enemyLimit = 3;
			this.patternType = 3;
			this.colorVariant = 3;
			this.enemySpeed = 2;
			this.moveDelay = 8;
			this.chainLength = 2;
			break;
		case 16:
			this.difficulty = 2;
			this.enemyLimit = 4;
			this.patternType = 3;
			this.colorVariant = 2;
			this.enemySpeed = 2;
			this.moveDelay = 6;
			this.chainLength = 2;
			break;
		case 17:
			this.difficulty = 2;
			this.enemyLimit = 5;
			this.patternType = 3;
			this.colorVariant = 1;
			this.enemySpeed = 3;
			this.moveDelay = 4;
			this.chainLength = 3;
			break;
		case 18:
			this.difficulty = 2;
			this.enemyLimit = 5;
			this.patternType = 3;
			this.colorVariant = 0;
			this.enemySpeed = 3;
			this.moveDelay = 6;
			this.chainLength = 3;
			break;
		case 19:
			this.difficulty = 2;
			this.enemyLimit = 6;
			this.patternType = 3;
			this.colorVariant = 3;
			this.enemySpeed = 4;
			this.moveDelay = 4;
			this.chainLength = 4;
			break;
		case 20:
			this.difficulty = 2;
			this.enemyLimit = 7;
			this.patternType = 3;
			this.colorVariant = 1;
			this.enemySpeed = 5;
			this.moveDelay = 2;
			this.chainLength = 4;
			break;
		default:
			break;
		}

		// Same thresholds as the guards in step and paint, so helper and drops are only used where
		// they have been built.
		if (level >= 9) {
			this.helper = new Helper(this.game);
		}

		if (level >= 15) {
			for (int i = 0; i < this.drops.length; ++i) {
				this.drops[i] = new Drop(this.game);
			}
		}

		for (int i = 0; i < this.birds.length; ++i) {
			this.birds[i] = new Bird(this.game);
		}

		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i] = new FrogAgent(this.game);
		}

	}

	public final void paint(Graphics graphics) {
		// Clips to the full 128 by 160 screen.
		graphics.setClip(0, 0, 128, 160);
		ImageDrawer.drawBackground(graphics);

		for (int i = 0; i < this.game.map.cells.length; ++i) {
			if (this.game.map.cells[i] != 0) {
				// Map coordinates are centred, hence the 64; the map is drawn before the scroll
				// update below, while the later layers use the updated offset.
				int tileX = 64 + this.game.map.screenX[i] + this.scrollX;
				int tileY = this.game.map.screenY[i] + this.scrollY;
				int tileType = this.game.map.cells[i];
				// Types 1, 2, 3 and 6 draw soil with grass or water on top; types 4 and 5 draw
				// only a balloon 30 pixels up, shifted 7 or 8 to the right; any other type draws
				// nothing.
				switch (tileType) {
				case 1:
					ImageDrawer.drawImage(graphics, this.soilImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					ImageDrawer.drawImage(graphics, this.soilImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					ImageDrawer.drawImage(graphics, this.grassImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
				case 6:
					ImageDrawer.drawImage(graphics, this.soilImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					ImageDrawer.drawImage(graphics, this.waterImage, tileX, tileY, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					ImageDrawer.drawImage(graphics, this.balloonImage, tileX + 7, tileY - 30, Graphics.TOP | Graphics.LEFT);
					break;
				case 5:
					ImageDrawer.drawImage(graphics, this.balloonImage, tileX + 8, tileY - 30, Graphics.TOP | Graphics.LEFT);
					break;
				default:
					break;
				}
			}
		}

		// scroll the view towards the player, within fixed bounds
		if (this.player.x >= 0) {
			// At player.x exactly 0 both branches run, so scrollX drops by 2 and comes back,
			// unchanged unless the -20 clamp caught the first step (then it ends at -18).
			this.scrollX -= 2;
			if (this.scrollX <= -20) {
				this.scrollX = -20;
			}
		}

		if (this.player.x <= 0) {
			this.scrollX += 2;
			if (this.scrollX >= 20) {
				this.scrollX = 20;
			}
		}

		if (this.player.y > 120) {
			this.scrollY -= 2;
			if (this.scrollY <= -40) {
				this.scrollY = -40;
			}
		}

		if (this.player.y < 100) {
			this.scrollY += 2;
			if (this.scrollY >= -10) {
				this.scrollY = -10;
			}
		}

		// helper exists only when startLevel ran with level 9 or more, which this same test
		// checks. Kinds 0 and 1 share helperImage1, and any other kind draws nothing.
		if (level >= 9) {
			if (this.helper.visible) {
				switch (this.helper.kind) {
				case 0:
					ImageDrawer.drawImage(graphics, this.helperImage1, this.helper.x + this.scrollX, this.helper.y + this.scrollY - 8, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					ImageDrawer.drawImage(graphics, this.helperImage1, this.helper.x + this.scrollX, this.helper.y + this.scrollY - 8, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					ImageDrawer.drawImage(graphics, this.helperImage2, this.helper.x + this.scrollX, this.helper.y + this.scrollY - 8, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					ImageDrawer.drawImage(graphics, this.helperImage3, this.helper.x + this.scrollX, this.helper.y + this.scrollY - 8, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					ImageDrawer.drawImage(graphics, this.helperImage4, this.helper.x + this.scrollX, this.helper.y + this.scrollY - 8, Graphics.TOP | Graphics.LEFT);
					break;
				default:
					break;
				}
			}
		}

		for (int i = 0; i < this.sprites.length; ++i) {
			if (this.sprites[i].active) {
				FrogAgent frog = this.sprites[i];
				// The same origin paint passes to player.render, so frogs and hero line up.
				int offsetX = 64 + this.scrollX;
				int offsetY = this.scrollY;
				if (frog.active) {
					// Mirrored states shift x by 5. Every state places the sprite 12 pixels above
					// screenY. Negative states other than -10 and -1 pin frame 3. A state not listed
					// keeps the previous transform and position but is still painted.
					switch (frog.moveState) {
					case -16:
						frog.sprite.setTransform(Sprite.TRANS_MIRROR);
						frog.sprite.setFrame(3);
						frog.sprite.setPosition(frog.screenX + offsetX + 5, frog.screenY + offsetY - 18 + 6);
						break;
					case -15:
						frog.sprite.setTransform(Sprite.TRANS_NONE);
						frog.sprite.setFrame(3);
						frog.sprite.setPosition(frog.screenX + offsetX, frog.screenY + offsetY - 18 + 6);
						break;
					case -14:
						frog.sprite.setTransform(Sprite.TRANS_MIRROR);
						frog.sprite.setFrame(3);
						frog.sprite.setPosition(frog.screenX + offsetX + 5, frog.screenY + offsetY - 18 + 6);
						break;
					case -13:
						frog.sprite.setTransform(Sprite.TRANS_NONE);
						frog.sprite.setFrame(3);
						frog.sprite.setPosition(frog.screenX + offsetX, frog.screenY + offsetY - 18 + 6);
						break;
					case -11:
						frog.sprite.setTransform(Sprite.TRANS_NONE);
						frog.sprite.setFrame(3);
						frog.sprite.setPosition(frog.screenX + offsetX, frog.screenY + offsetY - 18 + 6);
						break;
					case -10:
						frog.sprite.setTransform(Sprite.TRANS_MIRROR);
						frog.sprite.setFrame(frog.animFrame);
						frog.sprite.setPosition(frog.screenX + offsetX + 5, frog.screenY + offsetY - 18 + 6);
						break;
					case -1:
						frog.sprite.setTransform(Sprite.TRANS_NONE);
						frog.sprite.setFrame(frog.animFrame);
						frog.sprite.setPosition(frog.screenX + offsetX, frog.screenY + offsetY - 18 + 6);
						break;
					case 0:
					case 2:
						frog.sprite.setTransform(Sprite.TRANS_NONE);
						frog.sprite.setFrame(frog.animFrame);
						frog.sprite.setPosition(frog.screenX + offsetX, frog.screenY + offsetY - 18 + 6);
						break;
					case 1:
					case 3:
						frog.sprite.setTransform(Sprite.TRANS_MIRROR);
						frog.sprite.setFrame(frog.animFrame);
						frog.sprite.setPosition(frog.screenX + offsetX + 5, frog.screenY + offsetY - 18 + 6);
						break;
					case 4:
					case 6:
						frog.sprite.setTransform(Sprite.TRANS_NONE);
						frog.sprite.setFrame(frog.animFrame);
						frog.sprite.setPosition(frog.screenX + offsetX, frog.screenY + offsetY - 18 + 6);
						break;
					case 5:
					case 7:
						frog.sprite.setTransform(Sprite.TRANS_MIRROR);
						frog.sprite.setFrame(frog.animFrame);
						frog.sprite.setPosition(frog.screenX + offsetX + 5, frog.screenY + offsetY - 18 + 6);
						break;
					default:
						break;
					}

					frog.sprite.paint(graphics);
				}
			}
		}

		this.player.render(graphics, 64 + this.scrollX, this.scrollY);
		if (level >= 15) {
			for (int i = 0; i < this.drops.length; ++i) {
				Drop drop = this.drops[i];
				// lightning flashes while striking
				if (drop.state == 1 && drop.timer % 5 != 0) {
					if (drop.fromRight) {
						ImageDrawer.drawImage(graphics, this.lightning2Image, drop.x + 10 + this.scrollX, drop.y + 10 + this.scrollY, Graphics.TOP | Graphics.LEFT);
					} else {
						ImageDrawer.drawImage(graphics, this.lightning1Image, drop.x + 10 + this.scrollX, drop.y + 10 + this.scrollY, Graphics.TOP | Graphics.LEFT);
					}
				}

				if (drop.active) {
					if (drop.fromRight) {
						ImageDrawer.drawImage(graphics, this.darkCloud2Image, drop.x + this.scrollX, drop.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
						// On timer values 5, 10, 15 and so on a light cloud is drawn over the dark
						// one.
						if (drop.timer > 0 && drop.timer % 5 == 0) {
							ImageDrawer.drawImage(graphics, this.cloud1Image, drop.x + this.scrollX, drop.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						ImageDrawer.drawImage(graphics, this.darkCloud1Image, drop.x + this.scrollX, drop.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
						if (drop.timer > 0 && drop.timer % 5 == 0) {
							ImageDrawer.drawImage(graphics, this.cloud2Image, drop.x + this.scrollX, drop.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}
		}

		for (int i = 0; i < this.birds.length; ++i) {
			Bird bird = this.birds[i];
			if (bird.active) {
				// Types 0 and 2 draw only the cloud, switching image with altFrame; type 1 adds
				// rain 15 pixels below; other types draw nothing.
				switch (bird.type) {
				case 0:
				case 2:
					if (bird.altFrame) {
						ImageDrawer.drawImage(graphics, this.cloud2Image, bird.x + this.scrollX, bird.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
					} else {
						ImageDrawer.drawImage(graphics, this.cloud1Image, bird.x + this.scrollX, bird.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 1:
					if (bird.altFrame) {
						ImageDrawer.drawImage(graphics, this.cloud2Image, bird.x + this.scrollX, bird.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
					} else {
						ImageDrawer.drawImage(graphics, this.cloud1Image, bird.x + this.scrollX, bird.y + this.scrollY, Graphics.TOP | Graphics.LEFT);
					}

					// Example: rainTimer 0 to 4 and 15 to 19 draw rain1, 5 to 9 and 20 to 24 draw
					// rain2, 10 to 14 and 25 to 29 draw rain3, and 30 or more draws no rain.
					if (bird.rainTimer >= 5 && (bird.rainTimer < 15 || bird.rainTimer >= 20)) {
						if (bird.rainTimer >= 5 && bird.rainTimer < 10 || bird.rainTimer >= 20 && bird.rainTimer < 25) {
							ImageDrawer.drawImage(graphics, this.rain2Image, bird.x + this.scrollX + 2, bird.y + this.scrollY + 15, Graphics.TOP | Graphics.LEFT);
						} else if (bird.rainTimer >= 10 && bird.rainTimer < 15 || bird.rainTimer >= 25 && bird.rainTimer < 30) {
							ImageDrawer.drawImage(graphics, this.rain3Image, bird.x + this.scrollX, bird.y + this.scrollY + 15, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						ImageDrawer.drawImage(graphics, this.rain1Image, bird.x + this.scrollX + 1, bird.y + this.scrollY + 15, Graphics.TOP | Graphics.LEFT);
					}
					break;
				default:
					break;
				}
			}
		}

		ImageDrawer.drawImage(graphics, this.panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Example: level 0 shows as 1.
		ImageDrawer.drawNumber(graphics, this.nosImages, 12, 2, 20, 9, this.level + 1, 2);
		ImageDrawer.drawNumber(graphics, this.nosImages, 88, 2, 20, 8, this.score, 5);
		ImageDrawer.drawImage(graphics, this.nosImages[this.lives], 67, 2, Graphics.TOP | Graphics.LEFT);
		if (this.gameOver) {
			ImageDrawer.drawImage(graphics, this.gameOverImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (this.bonusActive && this.bonusCounter == 0) {
			ImageDrawer.drawImage(graphics, this.bonusLifeImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
		}

		graphics.setColor(0);
		// Black strip across the bottom 20 pixels behind the soft-key labels.
		graphics.fillRect(0, 140, 128, 20);
		this.game.font.setFrame(0);
		// The x values are the labels' centres.
		this.game.font.drawAlignedString(graphics, this.rightLabel, this.rightLabelX, 145, Graphics.TOP | Graphics.HCENTER, 1);
		this.game.font.drawAlignedString(graphics, this.leftLabel, this.leftLabelX, 145, Graphics.TOP | Graphics.HCENTER, 1);
		// step stops while paused, but paint still runs and lays this box over the last frame.
		if (this.paused) {
			graphics.setColor(0);
			graphics.fillRect(5, 70, 118, 20);
			this.game.font.setFrame(0);
			this.game.font.drawAlignedString(graphics, "Pause", 64, 76, Graphics.TOP | Graphics.HCENTER, 1);
		}

		// The marker is drawn whenever player.powered is set. The star stage is (progress - 5) / 5
		// with Java truncation toward zero, so progress 1 to 9 all give stage 0, progress 12 gives
		// 1, and progress 0 gives -1. Like any progress of 90 or more, -1 falls to default and
		// leaves only the marker.
		if (this.player.powered) {
			ImageDrawer.drawImage(graphics, this.helperImage1, this.markerX - 1, this.markerY, Graphics.TOP | Graphics.LEFT);
			// stars appear one by one around the marker, then fade out one by one
			switch ((this.progress - 5) / 5) {
			case 0:
				ImageDrawer.drawImage(graphics, this.stars1Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				return;
			case 1:
				ImageDrawer.drawImage(graphics, this.stars1Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars2Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 2:
				ImageDrawer.drawImage(graphics, this.stars1Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars2Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars3Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				return;
			case 3:
				ImageDrawer.drawImage(graphics, this.stars1Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars2Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars3Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars4Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				return;
			case 4:
				ImageDrawer.drawImage(graphics, this.stars1Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars2Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars3Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars4Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars5Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				return;
			case 5:
				ImageDrawer.drawImage(graphics, this.stars1Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars2Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars3Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars4Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars5Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars6Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 6:
				ImageDrawer.drawImage(graphics, this.stars11Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars2Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars3Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars4Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars5Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars6Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 7:
				ImageDrawer.drawImage(graphics, this.stars11Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars12Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars3Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars4Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars5Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars6Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 8:
				ImageDrawer.drawImage(graphics, this.stars11Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars12Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars13Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars4Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars5Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars6Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 9:
				ImageDrawer.drawImage(graphics, this.stars11Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars12Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars13Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars14Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars5Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars6Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 10:
				ImageDrawer.drawImage(graphics, this.stars11Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars12Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars13Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars14Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars15Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars6Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				return;
			case 11:
				ImageDrawer.drawImage(graphics, this.stars11Image, this.markerX + 4, this.markerY - 10, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars12Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars13Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars14Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars15Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				break;
			case 12:
				ImageDrawer.drawImage(graphics, this.stars12Image, this.markerX + 17, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars13Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars14Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars15Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				break;
			case 13:
				ImageDrawer.drawImage(graphics, this.stars13Image, this.markerX + 17, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars14Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars15Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				break;
			case 14:
				ImageDrawer.drawImage(graphics, this.stars14Image, this.markerX + 4, this.markerY + 19, Graphics.TOP | Graphics.LEFT);
				ImageDrawer.drawImage(graphics, this.stars15Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				break;
			case 15:
				ImageDrawer.drawImage(graphics, this.stars15Image, this.markerX - 8, this.markerY + 12, Graphics.TOP | Graphics.LEFT);
				break;
			case 16:
				break;
			default:
				return;
			}
			ImageDrawer.drawImage(graphics, this.stars16Image, this.markerX - 8, this.markerY - 2, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * A key without a game action is taken by its code, so 2, 4, 6, 8 and 5 act as the arrows and
	 * FIRE. keyAction becomes 1 for up, 2 for down, 3 for right and 4 for left. FIRE is consumed
	 * with no effect.
	 */
	public final void keyPressed(int keyCode) {
		// getGameAction returns 0 for a key with no game action. Game actions are small constants
		// and digit key codes are character codes, so both can share one switch without clashing.
		switch (this.getGameAction(keyCode) == 0 ? keyCode : this.getGameAction(keyCode)) {
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			this.keyAction = 1;
			return;
		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			this.keyAction = 4;
			return;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			this.keyAction = 3;
			return;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			this.keyAction = 2;
			return;
		case Canvas.FIRE:
		case Canvas.KEY_NUM5:
			return;
		default:
			// The soft keys, or star and pound as the "Menu(*)" and "(#)Pause" labels say. Both are
			// ignored once gameOver or levelClear is set.
			if (keyCode != -6 && keyCode != Canvas.KEY_STAR) {
				if (keyCode == -7 || keyCode == Canvas.KEY_POUND) {
					if (this.gameOver || this.levelClear) {
						return;
					}

					// Toggles, so the same key pauses and resumes.
					this.paused = !this.paused;
				}

			} else {
				if (!this.gameOver && !this.levelClear) {
					// Mirrors showResult but sets screenState 4, and sets exiting.
					this.exiting = true;
					GameCanvas.screenState = 4;
					this.game.loader = new DelayThread(this.game, 4);
					this.game.loader.start();
					Fama.screenMode = 2;
					this.game.display.setCurrent(this.game.loadingScreen);
				}

			}
		}
	}

	public final void keyReleased(int keyCode) {
		switch (this.getGameAction(keyCode) == 0 ? keyCode : this.getGameAction(keyCode)) {
		case Canvas.UP:
		case Canvas.LEFT:
		case Canvas.RIGHT:
		case Canvas.DOWN:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM8:
			// Any arrow release clears keyAction, even while another arrow is still held, so
			// hopping stops until the next press.
			this.keyAction = 0;
			break;
		default:
			break;
		}
	}

}
