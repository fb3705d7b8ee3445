/*
 * Drives one frog enemy on the isometric board held by app.map. spawn places it on a fixed cell
 * chosen by kind and starts a drop-in. advance is called while the frog rests: it counts calls
 * and, on every delay-th one, picks a hop from the behaviour and the player's tile. update moves
 * the frog one tick through the drop or the eight-step hop, and retires it when it lands off the
 * board or on an empty cell. moveState holds the phase: -1 dropping, 0 to 3 resting facing left,
 * right, down or up, and 4 to 7 hopping in those directions.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FrogAgent
{
  /**
   * Cleared once the frog leaves the board or its death display ends.
   */
  boolean active;
  /**
   * Sprite frame: 0 while resting, 2 at take-off, and 1 from mid-hop until landing.
   */
  int animFrame;
  Sprite sprite;
  /**
   * Cell index into app.map.cells, row-major with app.map.columns cells per row.
   */
  int position;
  int moveState;
  /**
   * Screen offsets taken from app.map and interpolated during hops.
   */
  int screenX;
  int screenY;
  /**
   * Ticks into the current hop or the death display.
   */
  int stepIndex;
  int kind;
  /**
   * Calls to advance since the last hop.
   */
  private int moveCount;
  Fama app;
  
  public FrogAgent(Fama app)
  {
    this.app = app;
    this.active = false;
    loadSprite();
  }
  
  final void loadSprite()
  {
    try
    {
      if (this.sprite == null) {
        // Frames are 22 by 21 pixels. If the image fails to load, the error is swallowed and
        // sprite stays null.
        this.sprite = new Sprite(Image.createImage("/frog.png"),22,21);
      }
    }
    catch (Exception e) {}
  }
  
  final void spawn(int kind)
  {
    this.kind = kind;
    this.animFrame = 0;
    this.stepIndex = 0;
    switch (kind)
    {
      case 0: 
        // Any other kind value leaves position as it was.
        this.position = 17;
        break;
      case 1: 
        this.position = 34;
        break;
      case 2: 
        this.position = 26;
        break;
    }
    this.screenX = this.app.map.screenX[this.position];
    // Starts 100 pixels above its cell. update drops it 10 pixels per tick, so it lands after 10
    // ticks.
    this.screenY = (this.app.map.screenY[this.position] - 100);
    
    this.moveState = -1;
    
    this.active = true;
    this.moveCount = 0;
  }
  
  private void hopUp(int mode)
  {
    if (this.moveState >= 4) {
      return;
    }
    // A hop up is refused at the top row, or toward a cell that is 0 or 4 and above. The frog then
    // only turns to face up.
    if ((this.position - this.app.map.columns < 0) || (this.app.map.cells[(this.position - this.app.map.columns)] == 0) || (this.app.map.cells[(this.position - this.app.map.columns)] >= 4))
    {
      this.moveState = 3;
    }
    else
    {
      this.moveState = 7;
      this.animFrame = 2;
      this.stepIndex = 0;
    }
  }
  
  private void hopLeft(int mode)
  {
    if (this.moveState >= 4) {
      return;
    }
    // position % columns == 0 means the frog is in the leftmost column.
    if ((this.position % this.app.map.columns == 0) || (this.app.map.cells[(this.position - 1)] == 0) || (this.app.map.cells[(this.position - 1)] >= 4))
    {
      this.moveState = 0;
    }
    else
    {
      this.moveState = 4;
      this.animFrame = 2;
      this.stepIndex = 0;
    }
  }
  
  // mode 0 hops only onto a usable cell, mode 1 always starts the hop.
  private void hopDown(int mode)
  {
    switch (mode)
    {
      case 0: 
        if (this.moveState >= 4) {
          return;
        }
        // A usable cell below falls through into case 1 and starts the hop. Mode 1 also skips the
        // moveState check, so it can start a hop toward an empty cell or off the board, which
        // update then ends by deactivating the frog.
        if ((this.position + this.app.map.columns >= this.app.map.cells.length) || (this.app.map.cells[(this.position + this.app.map.columns)] == 0) || (this.app.map.cells[(this.position + this.app.map.columns)] >= 4))
        {
          this.moveState = 2;
          return;
        }
      case 1: 
        this.moveState = 6;
        this.animFrame = 2;
        this.stepIndex = 0;
        break;
    }
  }
  
  private void hopRight(int mode)
  {
    switch (mode)
    {
      case 0: 
        if (this.moveState >= 4) {
          return;
        }
        // position % columns + 1 == columns means the frog is in the rightmost column.
        if ((this.position % this.app.map.columns + 1 == this.app.map.columns) || (this.app.map.cells[(this.position + 1)] == 0) || (this.app.map.cells[(this.position + 1)] >= 4))
        {
          this.moveState = 1;
          return;
        }
      case 1: 
        this.moveState = 5;
        this.animFrame = 2;
        this.stepIndex = 0;
        break;
    }
  }
  
  // Every "delay" calls a new hop is chosen; behaviours 1-4 steer towards the player's cell.
  final void advance(int behavior, int delay)
  {
    // Decisions are only made while resting; a dropping, hopping or dying frog keeps its count
    // unchanged.
    if ((this.moveState < 0) || (this.moveState >= 4)) {
      return;
    }
    this.moveCount += 1;
    switch (behavior)
    {
      // Behaviour 0 always hops right with mode 1, so the frog keeps going until it leaves the
      // board.
      case 0: 
        if (this.moveCount == delay) {
          hopRight(1);
          this.moveCount = 0;
        } else {
          return;
        }
        break;
      case 1: 
        if (this.moveCount == delay)
        {
          // In the player's column the frog hops down; otherwise it keeps moving right.
          if (this.app.levelStage.player.tileIndex % this.app.map.columns == this.position % this.app.map.columns) {
            hopDown(1);
          } else {
            hopRight(1);
          }
          this.moveCount = 0;
        }
        else
        {
          return;
        }
        break;
      case 2: 
        if (this.moveCount == delay)
        {
          if (this.app.levelStage.player.tileIndex % this.app.map.columns == this.position % this.app.map.columns)
          {
            if (this.app.levelStage.player.tileIndex > this.position) {
              hopDown(1);
            } else {
              hopUp(0);
            }
          }
          else if (this.app.levelStage.player.tileIndex > this.position) {
            // Outside the player's column, a higher player index sends the frog left and a lower
            // one sends it right.
            hopLeft(0);
          } else {
            hopRight(1);
          }
          this.moveCount = 0;
        }
        else
        {
          return;
        }
        break;
      case 3: 
        if (this.moveCount == delay)
        {
          // In the player's row the frog steps right or left toward the player; otherwise it goes
          // down or up, chosen by comparing cell indexes.
          if (this.app.levelStage.player.tileIndex / this.app.map.columns == this.position / this.app.map.columns)
          {
            if (this.app.levelStage.player.tileIndex > this.position) {
              hopRight(0);
            } else {
              hopLeft(0);
            }
          }
          else if (this.app.levelStage.player.tileIndex > this.position) {
            hopDown(0);
          } else {
            hopUp(0);
          }
          this.moveCount = 0;
        }
        else
        {
          return;
        }
        break;
      case 4: 
        if (this.moveCount == delay)
        {
          if (this.app.levelStage.player.tileIndex % this.app.map.columns == this.position % this.app.map.columns)
          {
            if (this.app.levelStage.player.tileIndex > this.position) {
              hopDown(0);
            } else {
              hopUp(0);
            }
          }
          else if (this.app.levelStage.player.tileIndex % this.app.map.columns > this.position % this.app.map.columns) {
            hopRight(0);
          } else {
            hopLeft(0);
          }
          this.moveCount = 0;
        }
        else
        {
          return;
        }
        break;
    }
  }
  
  // One tick: -1 drops in onto the spawn cell, 4-7 hop to the neighbour cell in 8 ticks, and a
  // frog killed by the powered hero (-13 to -16) shows for 20 ticks. One that lands off the board
  // is gone.
  final void update()
  {
    int columns = this.app.map.columns;
    switch (this.moveState)
    {
      case -1: 
        this.screenY += 10;
        // Snaps to the cell's height and rests facing down.
        if (this.screenY >= this.app.map.screenY[this.position])
        {
          this.screenY = this.app.map.screenY[this.position];
          this.moveState = 2;
        }
        break;
      case 4: 
      case 5: 
      case 6: 
      case 7: 
        // Left, right, down and up move the map offsets by these steps.
        int dx = (this.moveState == 4 || this.moveState == 6) ? -12 : 12;
        int dy = (this.moveState == 4 || this.moveState == 7) ? -20 : 20;
        // The neighbour cell is -1 or +1 for left or right, and plus or minus columns for down or
        // up.
        int target = this.position + (this.moveState == 4 ? -1 : this.moveState == 5 ? 1 : this.moveState == 6 ? columns : -columns);
        this.stepIndex += 1;
        // Integer steps toward the neighbour: for a left hop dx = -12, so after 3 of 8 steps
        // screenX is -36 / 8 = -4 from the cell, and after 8 steps it is the full -12.
        this.screenX = this.app.map.screenX[this.position] + dx * this.stepIndex / 8;
        this.screenY = this.app.map.screenY[this.position] + dy * this.stepIndex / 8;
        if (this.stepIndex == 4) {
          this.animFrame = 1;
        }
        if (this.stepIndex == 8)
        {
          // Leaving column 0 to the left, wrapping to column 0 when moving right, or passing
          // either end of the array when moving up or down counts as falling off the edge.
          boolean edge = this.moveState == 4 ? this.position % columns == 0 : this.moveState == 5 ? target % columns == 0 : target < 0 || target >= this.app.map.cells.length;
          if (edge || this.app.map.cells[target] == 0)
          {
            this.active = false;
            return;
          }
          this.position = target;
          this.animFrame = 0;
          // Hop states 4 to 7 become the matching resting states 0 to 3.
          this.moveState -= 4;
        }
        break;
      case -13: 
      case -14: 
      case -15: 
      case -16: 
        if (++this.stepIndex >= 20) {
          this.active = false;
        }
        break;
    }
  }
}
