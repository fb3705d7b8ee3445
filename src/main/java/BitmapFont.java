/*
 * Loads a bitmap font from one resource that holds a line-height byte, a glyph table and an
 * embedded PNG sheet, and draws strings by clipping that sheet to each glyph's cell. The
 * constructor parses the table into glyphs and builds one sheet image, or one per palette with the
 * PNG's PLTE colours rewritten. setFrame then picks which sheet later draws use. drawString and
 * drawAlignedString check the anchor, measure the text with measureWidth and pass the shifted
 * origin to drawGlyphs.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends FontBase
{
  /**
   * Height in pixels of every glyph row, read from the first byte of the resource. It also spaces
   * the rows on the sheet and sets the vertical anchoring.
   */
  private final int lineHeight;
  private int spacing;
  /**
   * Indexed by character code, each entry is {x offset on the sheet, width, sheet row}. Characters
   * absent from the table stay null.
   */
  private final int[][] glyphs;
  /**
   * One sheet image per palette, or a single unrecoloured sheet when no palettes are given.
   */
  private Image[] frames;
  private int[][] palettes;
  /**
   * Index into frames used by drawGlyphs; it starts at 0.
   */
  private int currentFrame;
  
  private BitmapFont(String path,int[][] palettes)
  {
    InputStream font;
    // A missing resource is rethrown as the checked IOException without a throws clause.
    if ((font = getClass().getResourceAsStream(path)) == null) throw BitmapFont.<RuntimeException>sneakyThrow(new IOException());
    int length = 0;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    try
    {
      // The stream is read to its end, as available() and a single read may give less than the
      // whole file.
      for (int b = font.read(); b != -1; b = font.read()) {
        buffer.write(b);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    byte[] bytes = buffer.toByteArray();
    length = bytes.length;
    if ((font != null)) {
      try {
        font.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    this.lineHeight = (bytes[0]);
    
    // Glyph table (char, x offset, width, row) runs up to the embedded PNG signature.
    this.glyphs = new int[255][];
    int i = 1;
    while (((bytes[i] & 0xFF) != 137)
      || ((bytes[(i + 1)] & 0xFF) != 'P')
      || ((bytes[(i + 2)] & 0xFF) != 'N')
      || ((bytes[(i + 3)] & 0xFF) != 'G'))
    {
      // Each four-byte entry is keyed by its first byte, so a later entry for the same character
      // replaces the earlier one.
      this.glyphs[bytes[i]] = new int[3];
      this.glyphs[bytes[i]][0] = (bytes[(i + 1)] & 0xFF);
      this.glyphs[bytes[i]][1] = (bytes[(i + 2)] & 0xFF);
      this.glyphs[bytes[i]][2] = (bytes[(i + 3)] & 0xFF);
      i += 4;
    }
    // Everything from the signature to the end of the file is the PNG.
    byte[] png = new byte[length - i];
    System.arraycopy(bytes, i, png, 0, length-i);
    if (palettes != null) {
      this.frames = new Image[palettes.length];
      this.palettes = palettes;
      for (i = 0; i < this.frames.length; i++) {
        // The same png array is passed for every palette and is patched in place, so each later
        // palette is compared against and written over the bytes left by the one before.
        this.frames[i] = createPaletteImage(png, palettes[i]);
      }
    }
    else {
      this.frames = new Image[1];
      this.frames[0] = Image.createImage(png, 0, png.length);
    }
    // Default gap in pixels that drawString puts between glyphs.
    this.spacing = 1;
  }
  
  public static BitmapFont load(String path,int[][] palettes)  {
    return new BitmapFont(path,palettes);
  }
  
  // Replaces the PNG's PLTE colours with the given palette and rewrites the chunk CRC.
  private static Image createPaletteImage(byte[] data, int[] palette)
  {
    try
    {
      int start = 0;
      int chunkSize = 0;
      for (int j = 0; j < data.length; j++) {
        // start points at the first colour entry after the type.
        if ((data[j] == 'P') && (data[(j + 1)] == 'L') && (data[(j + 2)] == 'T') && (data[(j + 3)] == 'E'))
        {
          start = j + 4;
          break;
        }
      }
      // Reads the big-endian chunk length from the four bytes before the type: j = 3 takes
      // data[start - 8] into the top byte and j = 0 takes data[start - 5] into the lowest. If PLTE
      // was not found, start stays 0, the negative index throws, and the image is built unchanged.
      for (int j = 3; j >= 0; j--) {
        chunkSize |= (data[(start - 5 - j)] & 0xFF) << (j << 3);
      }
      // Each entry is three bytes, so a 48-byte chunk needs exactly 16 palette colours. Any other
      // count skips the rewrite.
      if (chunkSize / 3 != palette.length) {
        throw new IndexOutOfBoundsException();
      }
      int[] p = new int[palette.length];
      for (int k = 0; k < palette.length; k++) {
        // Packs the existing entry as 0xRRGGBB, the same layout the palette ints use.
        p[k] = ((data[(start + k * 3)] & 0xFF) << 16 | (data[(start + k * 3 + 1)] & 0xFF) << 8 | data[(start + k * 3 + 2)] & 0xFF);
      }
      boolean same = true;
      for (int k = 0; k < p.length; k++) {
        same &= (p[k] == palette[k]);
      }
      // Identical colours leave both the bytes and the CRC untouched.
      if (!same)
      {
        for (int k = 0; k < palette.length; k++)
        {
          data[(start + k * 3)] = ((byte)(palette[k] >> 16));
          data[(start + k * 3 + 1)] = ((byte)(palette[k] >> 8));
          data[(start + k * 3 + 2)] = ((byte)palette[k]);
        }
        int crc = -1;
        // The CRC-32 lookup table is built on first use and kept in CrcTable.table for every later
        // font.
        if (CrcTable.table == null) {
          CrcTable.table = new int[256];
          for (int n = 0; n < 256; n++) {
            int c = n;
            for (int bit = 0; bit < 8; bit++) {
              if ((c & 1) == 1) {
                c = 0xedb88320 ^ (c >>> 1);
              } else {
                c >>>= 1;
              }
            }
            CrcTable.table[n] = c;
          }
        }
        // The CRC covers the four type bytes and the chunkSize data bytes, as PNG requires, and is
        // stored big-endian right after the data.
        for (int k = start - 4; k < chunkSize + 4 + start - 4; k++) {
          crc = CrcTable.table[(crc ^ data[k]) & 0xff] ^ (crc >>> 8);
        }
        crc = ~crc;
        data[start + chunkSize] = ((byte)(crc >>> 24));
        data[start + chunkSize + 1] = ((byte)(crc >> 16));
        data[start + chunkSize + 2] = ((byte)(crc >> 8));
        data[start + chunkSize + 3] = ((byte)crc);
      }
    }
    catch (IndexOutOfBoundsException e) {}
    
    

    return Image.createImage(data, 0, data.length);
  }
  
     /**
      * Only valid for a font loaded with palettes, since the bound is palettes.length. An index
      * outside 0 to palettes.length - 1 throws.
      */
     public final void setFrame(int f) {
      if ((f >= this.palettes.length || f < 0)) {
      throw new IndexOutOfBoundsException();
      }
      this.currentFrame = f;
      }
  
      /**
       * Draws with the font's default spacing.
       */
      public final void drawString(Graphics g, String s, int x, int y,int align) {
      drawAlignedString(g, s, x, y, align, this.spacing);
      }
  
      public final void drawAlignedString(Graphics g, String text, int x, int y, int anchor, int spacing)
      {
      int anchorValue;
      // Exactly one of LEFT, HCENTER and RIGHT, and exactly one of TOP, VCENTER and BOTTOM, must
      // be set. Any other mix, BASELINE included, throws IllegalArgumentException.
      switch (anchorValue = (anchor & Graphics.RIGHT) | (anchor & Graphics.HCENTER) | (anchor & Graphics.LEFT))
      {
      case Graphics.LEFT:
      case Graphics.HCENTER:
      case Graphics.RIGHT:
      switch (anchorValue = (anchor & Graphics.BOTTOM) | (anchor & Graphics.VCENTER) | (anchor & Graphics.TOP))
      {
      case Graphics.TOP:
      case Graphics.VCENTER:
      case Graphics.BOTTOM:
      break;
      default:
      throw new IllegalArgumentException();
      }
      break;
      default:
      throw new IllegalArgumentException();
      }
      int width = measureWidth(text, spacing);
      // Shifts the origin so the anchor lands on (x, y): a 41-pixel-wide string anchored HCENTER
      // at x = 64 starts at 64 - 20 = 44, and BOTTOM raises the string by lineHeight.
      drawGlyphs(g, text, x + (((anchor & Graphics.RIGHT) != 0) ? -width : (anchor & Graphics.HCENTER) != 0 ? -(width >> 1) : 0), y + (((anchor & Graphics.BOTTOM) != 0) ? -this.lineHeight : (anchor & Graphics.VCENTER) != 0 ? -(this.lineHeight >> 1) : 0), spacing);
      }
  
      private void drawGlyphs(Graphics graphics, String string, int x, int y, int spacing)
      {
      // The caller's clip is saved so each glyph can be clipped inside it and the clip restored
      // afterwards.
      int[] clip = new int[] { graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight() };
      int position = 0;
      for (int i = 0; i < string.length(); i++) try
        {
      // Clips to the intersection of the saved clip and this glyph's cell, which is the glyph's
      // width wide and lineHeight tall at (x + position, y), so only that glyph of the sheet
      // shows.
      graphics.setClip((clip[0] > x + position) ? clip[0] : x + position, (clip[1] > y) ? clip[1] : y, (clip[0] + clip[2] < x + position + this.glyphs[string.charAt(i)][1]) ? clip[0] + clip[2] - ((clip[0] > x + position) ? clip[0] : x + position) : x + position + this.glyphs[string.charAt(i)][1] - ((clip[0] > x + position) ? clip[0] : x + position), (clip[1] + clip[3] < y + this.lineHeight) ? clip[1] + clip[3] - ((clip[1] > y) ? clip[1] : y) : y + this.lineHeight - ((clip[1] > y) ? clip[1] : y));
      // Draws the whole sheet, shifted left by the glyph's x offset and up by row times
      // lineHeight, so the glyph falls inside the clipped cell.
      graphics.drawImage(this.frames[this.currentFrame], x + position - this.glyphs[string.charAt(i)][0], y - this.glyphs[string.charAt(i)][2] * this.lineHeight, Graphics.TOP|Graphics.LEFT);
      position += this.glyphs[string.charAt(i)][1] + spacing;
        }
      catch (NullPointerException | ArrayIndexOutOfBoundsException e)
        {
      // A character with no entry, or with a code of 255 or above, is reported and skipped without
      // advancing position.
      System.out.println("'" + string.charAt(i) + "'" + "(" + i + ")" + " cannot be found in the font.");
        }
      graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      }
  
      private int measureWidth(String string, int spacing)
      {
      int width = 0;
      for (int i = 0; i < string.length(); i++) try
        {
      width += this.glyphs[string.charAt(i)][1] + spacing;
        }
      catch (NullPointerException | ArrayIndexOutOfBoundsException e)
        {
      System.out.println("'" + string.charAt(i) + "' cannot be found in the font.");
        }
      // Every glyph adds its width plus spacing, so the trailing spacing is taken off: widths 5
      // and 3 with spacing 1 give 5 + 1 + 3 + 1 - 1 = 9. An empty string gives -spacing.
      return (width - spacing);
      }

  // Throws a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call site, so the unchecked, erased cast lets the
    // original exception propagate without being declared.
    throw (T) thrown;
  }
}
