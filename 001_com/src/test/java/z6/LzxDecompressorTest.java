package z6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** LZX blocks as CHM content stores them, read back through the bit stream. */
public class LzxDecompressorTest {

    /** Writes bits most significant first into 16-bit little-endian words, as LZX does. */
    private static final class BitWriter {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int word, used;

        void bits(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                word = (word << 1) | ((value >> i) & 1);
                if (++used == 16) {
                    flush();
                }
            }
        }

        void flush() {
            out.write(word & 0xFF);
            out.write((word >> 8) & 0xFF);
            word = 0;
            used = 0;
        }

        void pad() {
            if (used > 0) {
                bits(0, 16 - used);
            }
        }

        void le32(int value) {
            for (int i = 0; i < 4; i++) {
                out.write(value >> (8 * i));
            }
        }
    }

    @Test
    public void uncompressedBlockComesBackAsStored() {
        byte[] text = "CHM pages are stored in LZX blocks".getBytes();
        BitWriter w = new BitWriter();
        w.bits(0, 1);                   // no E8 translation
        w.bits(3, 3);                   // uncompressed block
        w.bits(text.length >> 8, 16);   // block size, high 16 bits
        w.bits(text.length & 0xFF, 8);  // and low 8 bits
        w.pad();                        // align to the next word before R0..R2
        w.le32(1);
        w.le32(1);
        w.le32(1);
        w.out.write(text, 0, text.length);

        LzxDecompressor lzx = new LzxDecompressor();
        assertTrue(lzx.initWindow(16));
        lzx.reset(0);

        assertTrue(lzx.decompress(0, w.out.toByteArray(), text.length));
        assertArrayEquals(text, lzx.getOutput());
    }

    @Test
    public void oddLengthBlockIsFollowedByAPaddingByte() {
        // Two uncompressed blocks in one frame: after a block of odd length one byte of padding
        // comes before the next block header, which starts a fresh bit stream.
        BitWriter w = new BitWriter();
        w.bits(0, 1);
        w.bits(3, 3);
        w.bits(0, 16);
        w.bits(3, 8);
        w.pad();
        w.le32(1);
        w.le32(1);
        w.le32(1);
        w.out.write(new byte[]{'a', 'b', 'c'}, 0, 3);
        w.out.write(0);                 // padding after the odd block
        w.bits(3, 3);
        w.bits(0, 16);
        w.bits(2, 8);
        w.pad();
        w.le32(1);
        w.le32(1);
        w.le32(1);
        w.out.write(new byte[]{'d', 'e'}, 0, 2);

        LzxDecompressor lzx = new LzxDecompressor();
        lzx.initWindow(15);
        lzx.reset(0);

        assertTrue(lzx.decompress(0, w.out.toByteArray(), 5));
        assertArrayEquals("abcde".getBytes(), lzx.getOutput());
    }
}
