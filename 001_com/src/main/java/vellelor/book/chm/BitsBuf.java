/*
 * Reads bit fields and little-endian integers from a byte array. Bytes arrive as 16-bit
 * little-endian words stacked into the 32-bit bitsbuf from the top down, so the next unread bit
 * sits at bit 31 and bitsleft counts the valid bits. init attaches an array and rewinds; reset
 * empties only the bit buffer and keeps the byte position. Reads past the end yield zero bytes
 * instead of throwing.
 */
package vellelor.book.chm;

/**
 * Utility class for routines that extract variable-sized bitfields.
 */
public final class BitsBuf {
    public static final short MAX_BITS_LEN = 32;
    /**
     * BITS_MASK[n] holds 1 << (n - 1) for n from 1 to 31, so BITS_MASK[0x1a] selects bit 25; entry
     * 0 stays 0.
     */
    public static final int[] BITS_MASK;

    static {
        BITS_MASK = new int[MAX_BITS_LEN];
        BITS_MASK[0x1] = 0x1;
        BITS_MASK[0x2] = 0x2;
        BITS_MASK[0x3] = 0x4;
        BITS_MASK[0x4] = 0x8;
        BITS_MASK[0x5] = 0x10;
        BITS_MASK[0x6] = 0x20;
        BITS_MASK[0x7] = 0x40;
        BITS_MASK[0x8] = 0x80;
        BITS_MASK[0x9] = 0x100;
        BITS_MASK[0xa] = 0x200;
        BITS_MASK[0xb] = 0x400;
        BITS_MASK[0xc] = 0x800;
        BITS_MASK[0xd] = 0x1000;
        BITS_MASK[0xe] = 0x2000;
        BITS_MASK[0xf] = 0x4000;
        BITS_MASK[0x10] = 0x8000;
        BITS_MASK[0x11] = 0x10000;
        BITS_MASK[0x12] = 0x20000;
        BITS_MASK[0x13] = 0x40000;
        BITS_MASK[0x14] = 0x80000;
        BITS_MASK[0x15] = 0x100000;
        BITS_MASK[0x16] = 0x200000;
        BITS_MASK[0x17] = 0x400000;
        BITS_MASK[0x18] = 0x800000;
        BITS_MASK[0x19] = 0x1000000;
        BITS_MASK[0x1a] = 0x2000000;
        BITS_MASK[0x1b] = 0x4000000;
        BITS_MASK[0x1c] = 0x8000000;
        BITS_MASK[0x1d] = 0x10000000;
        BITS_MASK[0x1e] = 0x20000000;
        BITS_MASK[0x1f] = 0x40000000;
    }
    protected int index = 0;
    protected int bitsbuf = 0;
    protected int bitsleft = 0;
    protected byte[] source = null;

    public void init(byte[] buf) {
        index = 0;
        bitsbuf = 0;
        bitsleft = 0;
        source = buf;
    }

    public void reset() {
        bitsbuf = 0;
        bitsleft = 0;
    }

    /**
     * Loads one word when fewer than nbits remain, shifting it by 16 - bitsleft to sit just below
     * the buffered bits: with 5 bits left it fills bits 26 to 11. Only one word is added per call,
     * so nbits above 16 needs bitsleft already at least nbits - 16.
     */
    public void ensureBits(int nbits) {
        int x;
        if (bitsleft < nbits) {
            x = getUByte(index++);
            x |= getUByte(index++) << 0x8;
            bitsbuf |= x << (0x10 - bitsleft);
            bitsleft += 0x10;
        }
    }

    /**
     * Returns the top nbits bits unsigned, for nbits from 1 to 32, without consuming them.
     */
    public int peekBits(int nbits) {
        return bitsbuf >>> (0x20 - nbits);
    }

    public void removeBits(int nbits) {
        bitsbuf <<= nbits;
        bitsleft -= nbits;
    }

    /**
     * Same refill as ensureBits, but index stops at the end of source so missing bytes read as
     * zero.
     */
    public int readBits(int nbits) {
        if (bitsleft < nbits) {
            int x = 0;
            if (index < source.length)
                x = (int)source[index++] & 0xff;
            if (index < source.length)
                x |= ((int)source[index++] & 0xff) << 0x8;
            bitsbuf |= x << (0x10 - bitsleft);
            bitsleft += 0x10;
        }
        int ret = bitsbuf >>> (0x20 - nbits);
        bitsbuf <<= nbits;
        bitsleft -= nbits;
        return ret;
    }

    /**
     * Efficiently reads a variable-sized symbol from a bitstream.
     *
     * @param table    the first level table for quick lookups
     * @param lens     the code length of each symbol
     * @param tbits    number of bits used to index the first level table
     * @param maxsymbs maximum number of symbols for this huffman tree
     * @return the symbol
     */
    public int readHuffSymTbl(int[] table, short[] lens, int tbits, int maxsymbs) {
        int i, j, sym;
        if (bitsleft < 16) {
            int x = 0;
            if (index < source.length) // read more bytes from input
                x = (int)source[index++] & 0xff;
            if (index < source.length)
                x |= ((int)source[index++] & 0xff) << 0x8;
            bitsbuf |= x << (0x10 - bitsleft);
            bitsleft += 0x10;
        }
        // The top tbits bits index the first-level table directly.
        i = bitsbuf >>> (0x20 - tbits);
        if (i >= table.length)
            return 0;
        sym = table[i];
        // An entry at or above maxsymbs points deeper: the next index is twice the entry plus the
        // next stream bit, starting at bit 31 - tbits via BITS_MASK[32 - tbits], until a real
        // symbol appears. Out-of-range indexes return 0; otherwise exactly lens[sym] bits are
        // consumed.
        if (sym >= maxsymbs) {
            j = 0x20 - tbits;
            do {
                i = (sym << 0x1) | (((BITS_MASK[j--]) & bitsbuf) == 0 ? 0 : 0x1);
                if (i < 0 || i >= table.length)
                    return 0;
                sym = table[i];
            } while (j >= 0 && sym >= maxsymbs);
        }
        if (sym < 0 || sym >= lens.length)
            return 0;
        bitsbuf <<= lens[sym];
        bitsleft -= lens[sym];
        return sym;
    }

    public byte getByte() {
        if (index < source.length)
            return source[index++];
        return 0;
    }

    public int getUByte(int i) {
        if (i >= 0 && i < source.length)
            return (int)source[i] & 0xff;
        return 0;
    }

    public long getR0() {
        ensureBits(16);
        // Rewinds two bytes when more than 16 bits are buffered, then reads four bytes as an
        // unsigned little-endian value, leaving bitsbuf and bitsleft as they were.
        if (bitsleft > 0x10)
            index -= 2;

        long ret = getUByte(index++);
        ret |= getUByte(index++) << 8;
        ret |= getUByte(index++) << 0x10;
        ret |= ((long)getUByte(index++)) << 0x18;
        return ret;
    }

    /**
     * The top byte is widened to long first, so bytes 00 00 00 80 give 2147483648 rather than a
     * negative number.
     */
    public long getR1() {
        long ret = getUByte(index++);
        ret |= getUByte(index++) << 8;
        ret |= getUByte(index++) << 0x10;
        ret |= ((long)getUByte(index++)) << 0x18;
        return ret;
    }

    public long getR2() {
        long ret = getUByte(index++);
        ret |= getUByte(index++) << 8;
        ret |= getUByte(index++) << 0x10;
        ret |= ((long)getUByte(index++)) << 0x18;
        return ret;
    }
}
