/*
 * Shows five instruction pages on a 128 by 160 screen, cycled with the Next key and left with
 * Menu. Each paint clears the screen, draws the soft-key labels and then the current page. Pages 1
 * to 3 animate from frameCount and tickCount, which paint itself advances, so their pace follows
 * how often the canvas is repainted. The images, sprite and hero fields must be filled before a
 * page that uses them is painted. keyPressed resets the counters whenever the page changes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HelpCanvas extends Canvas {
    Fama app;
    /**
     * Page index, from 0 to 4.
     */
    int screen;
    Image titleImage;
    Image boltImage;
    Image frogImage;
    Image introImage;
    Image balloonImage;
    Image padImage;
    Image lilyImage;
    Sprite sprite;
    Player2 hero;
    /**
     * Paints since the page was entered, advanced by paint on pages 1 to 3.
     */
    int frameCount;
    /**
     * Top-left corners of the three lily pads drawn on pages 1 to 4.
     */
    private int[] padX = new int[] {
        50,38,62
    };
    private int[] padY = new int[] {
        35,55,55
    };
    /**
     * Anchor points for the balloon ride on page 3. Each balloon is drawn 10 pixels right of and
     * 30 pixels above its point.
     */
    private int[] balloonX = new int[] {
        25,30,45,42
    };
    private int[] balloonY = new int[] {
        35,30,25,20
    };
    /**
     * Hero sprite frame chosen by the page 3 animation.
     */
    private int balloonFrame;
    /**
     * Second counter for page 3, stepping the hero from balloon to balloon.
     */
    private int tickCount;
    
    public HelpCanvas(Fama app) {
        this.app = app;
    }
    
    protected final void paint(Graphics graphics) {
        
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 128,160);
        this.app.font.drawString(graphics, "Menu", 2, 145, Graphics.TOP|Graphics.LEFT);
        this.app.font.drawString(graphics, "Next", 126, 145, Graphics.TOP|Graphics.RIGHT);
        switch (this.screen) {
            
            case 0: {
                graphics.drawImage(this.introImage, 64, 60, Graphics.VCENTER|Graphics.HCENTER);
                this.app.font.drawString(graphics, "Use your mobile ", 64, 90, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "keys(2,4,6,8) to ", 64, 100, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "control Hilbert", 64, 110, (Graphics.TOP|Graphics.HCENTER));
                break;
            }
            case 1: {
                for (int i = 0; i < this.padX.length; i++) {
                    graphics.drawImage(this.padImage, this.padX[i], this.padY[i], Graphics.TOP|Graphics.LEFT);
                }
                // From the sixth paint on, the middle pad gets its lily overlay.
                if (this.frameCount > 4) {graphics.drawImage(this.lilyImage, this.padX[1],this.padY[1],Graphics.TOP|Graphics.LEFT);}
                this.hero.render(graphics, 65, -5);
                // checkGround runs on the first two paints only, because the comparison uses the
                // value of frameCount from before the increment.
                if(this.frameCount++<2){
                    this.hero.checkGround();}
                this.app.font.drawString(graphics, "Jump from square to ", 64, 90, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "square to change the ", 64, 100, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "color to green", 64, 110, (Graphics.TOP|Graphics.HCENTER));
                break;
            }
            
            case 2: {
                // Post-increment: an old value of 0 to 39 draws the title at 240 - 7 × (old + 1),
                // moving from 233 down to -40. At 40 the counter resets to 0, and that paint draws
                // no title.
                if (this.frameCount++ < 40) {
                    ImageDrawer.drawImage(graphics, this.titleImage, 240 - this.frameCount * 7, 10, Graphics.TOP|Graphics.LEFT);
                }
                else {
                    this.frameCount = 0;
                }
                for (int i = 0; i < this.padX.length; i++) {
                    graphics.drawImage(this.padImage, this.padX[i], this.padY[i], Graphics.TOP|Graphics.LEFT);
                    graphics.drawImage(this.lilyImage, this.padX[1], this.padY[1], Graphics.TOP|Graphics.LEFT);
                }
                this.hero.render(graphics, 65, -5);
                this.sprite.setFrame(0);
                this.sprite.setPosition(63, 42);
                this.sprite.paint(graphics);
                // The frog slides in while frameCount is 10 to 24, with x going from 170 to 72 and
                // y tracking the count. At 25 neither image is drawn, and 26 to 32 show the bolt
                // instead.
                if (this.frameCount > 9 && this.frameCount < 25) {
                    ImageDrawer.drawImage(graphics, this.frogImage, 240 - this.frameCount * 7, this.frameCount, Graphics.TOP|Graphics.LEFT);
                }
                else if (this.frameCount > 25 && this.frameCount < 33) {
                    ImageDrawer.drawImage(graphics, this.boltImage, 25, 20, Graphics.TOP|Graphics.LEFT);
                }
                this.app.font.drawString(graphics, "Avoid the frogs and", 64, 90, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "the lightning bolts", 64, 100, (Graphics.TOP|Graphics.HCENTER));
                break;
            }
            
            case 3: {
                
                for (int i = 0; i < this.padX.length; i++) {
                    graphics.drawImage(this.padImage, this.padX[i], this.padY[i], Graphics.TOP|Graphics.LEFT);
                    graphics.drawImage(this.lilyImage, this.padX[1], this.padY[1], Graphics.TOP|Graphics.LEFT);
                }
                // tickCount rises with frameCount, and both start from 0 on entry, so they hold
                // the same value until tickCount is reset at 24.
                this.tickCount += 1;
                // For the first 8 paints the hero waits under the first balloon, taking a new
                // frame and position at counts 4 and 8.
                if (this.frameCount++ < 8) {
                    graphics.drawImage(this.balloonImage, this.balloonX[0] + 10, this.balloonY[0] - 30, Graphics.TOP|Graphics.LEFT);
                    if (this.frameCount == 4) {
                        this.balloonFrame = 2;
                        this.hero.sprite.setPosition(this.balloonX[0], this.balloonY[0]);
                    }
                    else if (this.frameCount == 8) {
                        this.balloonFrame = 4;
                        this.hero.sprite.setPosition(this.balloonX[0], this.balloonY[0] - 8);
                    }
                }
                else if (this.frameCount < 30) {
                   
                    for (int i = 0; i < this.balloonX.length; i++) {
                        // tickCount / 4 == i + 3 shows balloon i for counts 12 + 4i to 15 + 4i.
                        // Balloon 3 appears only at count 24, because the count resets then.
                        if (this.tickCount / 4 == i + 3) {
                            graphics.drawImage(this.balloonImage, this.balloonX[i] + 10, this.balloonY[i] - 30, Graphics.TOP|Graphics.LEFT);
                        }
                    }
                    // Every fourth count moves the hero to the next balloon, 6 pixels right of and
                    // 7 pixels above its anchor.
                    if (this.tickCount == 12) {
                        this.balloonFrame = 6;
                        this.hero.sprite.setPosition(this.balloonX[0] + 6, this.balloonY[0] - 7);
                    }
                    else if (this.tickCount == 16) {
                        this.balloonFrame = 7;
                        this.hero.sprite.setPosition(this.balloonX[1] + 6, this.balloonY[1] - 7);
                    }
                    else if (this.tickCount == 20) {
                        this.balloonFrame = 6;
                        this.hero.sprite.setPosition(this.balloonX[2] + 6, this.balloonY[2] - 7);
                    }
                    else if (this.tickCount == 24) {
                        this.balloonFrame = 5;
                        this.hero.sprite.setPosition(this.balloonX[3] + 6, this.balloonY[3] - 7);
                        // After this reset, counts 1 to 5 fill the remaining paints up to
                        // frameCount 29, and no balloon is drawn during them.
                        this.tickCount = 0;
                    }
                    this.hero.sprite.setFrame(this.balloonFrame);
                }
                else if (this.frameCount >= 30) {
                    this.hero.render(graphics, 75, -25);
                    graphics.drawImage(this.lilyImage, this.padX[0], this.padY[0], Graphics.TOP|Graphics.LEFT);
                }
                // hero.sprite is painted on every branch, after any position change made above.
                this.hero.sprite.paint(graphics);
                this.sprite.setFrame(0);
                this.sprite.setPosition(63, 42);
                this.sprite.paint(graphics);
                this.app.font.drawString(graphics, "Grab hold of the hot ", 64, 90, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "air balloons to escape  ", 64, 100, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "from the frogs that ", 64, 110, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "follow you", 64, 120, (Graphics.TOP|Graphics.HCENTER));
                break;
            }
            case 4: {
                for (int i = 0; i < this.padX.length; i++) {
                    graphics.drawImage(this.padImage, this.padX[i], this.padY[i], Graphics.TOP|Graphics.LEFT);
                    graphics.drawImage(this.lilyImage, this.padX[i], this.padY[i], Graphics.TOP|Graphics.LEFT);
                }
                this.hero.render(graphics, 75,-25);
                
                this.app.font.drawString(graphics, "Earn a bonus life every", 64, 90, (Graphics.TOP|Graphics.HCENTER));
                this.app.font.drawString(graphics, "10,000 points", 64, 100, (Graphics.TOP|Graphics.HCENTER));
                break;
            }
            
            
        }
    }
    
    protected final void keyPressed(int key) {
        // -6 or * pairs with the Menu label. A DelayThread is started with 1000, the value that
        // LoadingScreen.tick maps back to app.canvas, and the loading screen is shown in
        // screenMode 2 in the meantime.
        if ((key == -6) || (key == Canvas.KEY_STAR) ) {
            this.app.loader = new DelayThread(this.app,1000);
            this.app.loader.start();
            Fama.screenMode = 2;
            this.app.display.setCurrent(app.loadingScreen);
            return;
        }
        if ((key == -7) || (key == Canvas.KEY_POUND) ) {
            this.screen += 1;
            this.frameCount = 0;
            this.tickCount = 0;
            // Past the last page the tour restarts at 0, and the hero is reset before its pages
            // are shown again.
            if (this.screen > 4) {
                this.screen = 0;
                this.hero.reset();
            }
        }
    }
}
