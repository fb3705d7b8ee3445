/*
 * Loads a board layout resource and projects each cell to isometric screen offsets. loadMap must
 * run first to fill columns and cells. computeOffsets then sizes screenX and screenY to match the
 * cell count.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MapLoader
{
  int columns;
  int[] cells;
  int[] screenX;
  int[] screenY;
  
  private ByteArrayOutputStream buffer;
  private InputStream input;
  private byte[] data;
  private int currentByte;
  
  final void computeOffsets()
  {
    this.screenX = new int[this.cells.length];
    this.screenY = new int[this.cells.length];
    for (int i = 0; i < this.cells.length; i++) {
      if (this.cells[i] > 0)
      {
        // Each column adds 12 to the right and each row 12 to the left, and both add 20 downward.
        // With 5 columns, cell 7 is column 2, row 1, giving x = -12 + 24 - 12 = 0 and y = 40 + 20
        // = 60. Cells of 0 or below keep 0.
        this.screenX[i] = (-12 + 12 * (i % this.columns) - 12 * (i / this.columns));
        this.screenY[i] = (20 * (i % this.columns) + 20 * (i / this.columns));
      }
    }
  }
  
  // The map file holds the column count as its first digit, then one digit per cell.
  final void loadMap(String fileName)
  {
    try
    {
      this.buffer = new ByteArrayOutputStream();
      this.input = getClass().getResourceAsStream(fileName);
      while ((this.currentByte = this.input.read()) != -1) {
        this.buffer.write(this.currentByte);
      }
      this.data = this.buffer.toByteArray();
      // Only a single-digit column count fits.
      this.columns = ((char) this.data[0] - '0');
      this.cells = new int[this.data.length - 1];
      for (int i = 1; i < this.data.length; i++) {
        // Each byte minus '0'. A non-digit such as a newline gives a value outside 0 to 9, here
        // -38.
        this.cells[(i - 1)] = ((char) this.data[i] - '0');
      }
    }
    catch (Exception e) {}finally
    {
      // A read failure is swallowed, and the scratch buffer, stream and bytes are dropped either
      // way.
      try
      {
        this.buffer.close();
        this.input.close();
      }
      catch (Exception e) {}
      this.buffer = null;
      this.input = null;
      this.data = null;
      this.currentByte = 0;
    }
  }
}
