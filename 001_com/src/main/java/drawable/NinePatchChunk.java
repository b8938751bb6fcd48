/*
 * Decodes a serialized nine-patch chunk byte array into stretch divisions, colors and content
 * padding. parse reads the fields in a fixed order using the platform's native byte order. It
 * checks that both division counts are even and nonzero, then fills the arrays through readInts,
 * and it returns null when the leading flag byte is zero.
 */
package drawable;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public int[] xDivisions;
    public int[] yDivisions;
    public int[] colors;
    public Rect padding;

    public NinePatchChunk() {
        padding = new Rect();
    }

    public static NinePatchChunk parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        byte wasDeserialized = buffer.get();

        if (wasDeserialized == 0) {
            return null; // Not serialized
        }

        NinePatchChunk chunk = new NinePatchChunk();
        // Each count is one signed byte, so the arrays are sized before any values are read, and
        // readInts relies on these lengths.
        chunk.xDivisions = new int[buffer.get()];
        chunk.yDivisions = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];

        validateDivisionCount(chunk.xDivisions.length);
        validateDivisionCount(chunk.yDivisions.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        readInts(chunk.xDivisions, buffer);
        readInts(chunk.yDivisions, buffer);
        readInts(chunk.colors, buffer);

        return chunk;
    }

    public static void readInts(int[] ints, ByteBuffer buffer) {
        for (int i = 0, n = ints.length; i < n; i++) {
            ints[i] = buffer.getInt();
        }
    }

    public static void validateDivisionCount(int count) {
        // Divisions come in start/end pairs, so a count of 4 passes while 0 or 3 throws.
        if (count == 0 || (count & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + count);
        }
    }
}
