// The CRC-32 table BitmapFont builds once for rewriting PNG palettes.
public final class CrcTable {
    /**
     * Static, so every font load shares the one table.
     */
    static int[] table;
}
