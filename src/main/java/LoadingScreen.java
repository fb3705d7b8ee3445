/*
 * Shows a progress bar and a message over the drawn background while app.loader works, then
 * switches the display to the screen chosen by the loader's target. tick advances the background
 * and the bar, then repaints. The bar creeps while loading and jumps in larger steps once the
 * loader reports done. The switch happens only after the bar reaches DelayThread.MAX_PROGRESS.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Canvas
{
  private Fama app;
  /**
   * Shared by all instances and drawn centred above the bar.
   */
  private static String message = " ";
  private int progress;
  private int step;
  
  public LoadingScreen(Fama app) {
    
    this.app = app;
    this.step = 1;
  }
  
  public final void paint(Graphics g) {
    
    ImageDrawer.drawBackground(g);
    g.setColor(0xffffff);
    // progress is used directly as the bar's width in pixels.
    g.fillRect(0,145,this.progress,3);
    // Font frame 0 is selected so the message draws with the first palette.
    app.font.setFrame(0);
    app.font.drawAlignedString(g,message,64,130,(Graphics.TOP|
                                              Graphics.HCENTER),1);
  }
  
  private void setPhase(int phase)
  {
    // Phase 0 resets ImageDrawer's positions, level and scroll. Phase 1 only copies the current
    // level from levelStage.
    switch (phase)
    {
      case 0:
      {
        ImageDrawer.x1 = 200;
        ImageDrawer.x2 = 200;
        ImageDrawer.y1 = 200;
        ImageDrawer.y2 = 200;
        ImageDrawer.level = 0;
        ImageDrawer.scroll = 0;
        break;
      }
      case 1:
      {
        ImageDrawer.level = app.levelStage.level;
        break;
      }
    }
    
  }

  final void tick() {
    ImageDrawer.update(1);
    if ((this.app.loader != null) && (this.app.loader.done))
    {
      if (this.progress < DelayThread.MAX_PROGRESS)
      {
        // Once loading is done, the bar grows by 25 per tick until it is full, so the switch waits
        // a few more ticks.
        this.progress += 25;
      }
      else
      { // Loading finished: show the screen the loader was started for
        // Each case clears app.loader, which stops a second dispatch. A target with no case leaves
        // it set, so the check repeats every tick and the screen stays unchanged.
        switch (this.app.loader.target){
        
          // Targets -100, 22 and 23 all resume the game screen; 1000 and 4/20 go back to the menu,
          // 11 to the instructions.
          case -100:{
            
            setPhase(1);
            this.progress = 0;
            this.app.loader = null;
            Fama.screenMode = 1;
            this.app.display.setCurrent(app.levelStage);
            break;
          }
        
          case 1000:
          { setPhase(1);
          this.progress = 0;
          this.app.loader = null;
          Fama.screenMode = 0;
          this.app.display.setCurrent(app.canvas);
          break;
          }
            
        case 4:
        case 20:{
            
                        setPhase(0);
                        
            this.progress = 0;
            this.app.loader = null;
            Fama.screenMode = 0;
            this.app.display.setCurrent(app.canvas);
            
            
          break;
          
          
          }
        case 11:{
            
                        setPhase(1);
            this.progress = 0;
            this.app.loader = null;
            Fama.screenMode = 3;
            this.app.display.setCurrent(app.helpScreen);
           
          break;
          
          
          }
         
          
        case 22: 
        case 23:
          {
          setPhase(1);
          this.progress = 0;
          this.app.loader = null;
          Fama.screenMode = 1;
          this.app.display.setCurrent(app.levelStage);
            break;
          }
          
        }
      }
    }
    else
    {
      // While loading, the bar grows by step per tick but stops 10 short of full until the loader
      // is done.
      if (this.progress < DelayThread.MAX_PROGRESS - 10) {
        this.progress += this.step;
      }
      
    }
    repaint();
  }
}
