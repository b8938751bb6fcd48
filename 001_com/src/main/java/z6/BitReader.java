package z6;

/**
 * The LZX bit stream: 16-bit little-endian words read most significant bit first, plus the raw
 * byte access that uncompressed blocks need. bytePos is the next unread byte of the input.
 */
public final class BitReader {
    public byte[] input;
    public int bytePos;
    private long buffer;    // unread bits, aligned to the top
    private int count;      // how many bits buffer holds

    public void setInput(byte[] data) {
        input = data;
        bytePos = 0;
        clearBuffer();
    }

    public void clearBuffer() {
        buffer = 0;
        count = 0;
    }

    private int rawByte() {
        return input != null && bytePos < input.length ? input[bytePos++] & 0xFF : 0;
    }

    private void ensure(int bits) {
        while (count < bits) {
            int word = rawByte() | (rawByte() << 8);
            buffer |= (long) word << (48 - count);
            count += 16;
        }
    }

    private void remove(int bits) {
        buffer <<= bits;
        count -= bits;
    }

    public int readBits(int bits) {
        if (bits == 0) {
            return 0;
        }
        ensure(bits);
        int value = (int) (buffer >>> (64 - bits));
        remove(bits);
        return value;
    }

    /**
     * Decodes one symbol with a table built by LzxDecompressor.makeDecodeTable: codes up to
     * tableBits long are looked up directly, longer ones walk the tree behind the table, whose node
     * numbers are at or above symbols.
     */
    public int decodeSymbol(int[] table, short[] lengths, int tableBits, int symbols) {
        ensure(16);
        int i = table[(int) (buffer >>> (64 - tableBits))];
        if (i >= symbols) {
            long bit = 1L << (64 - tableBits);
            do {
                bit >>>= 1;
                if (bit == 0) {
                    return 0;
                }
                i = (i << 1) | ((buffer & bit) != 0 ? 1 : 0);
            } while ((i = table[i]) >= symbols);
        }
        remove(lengths[i]);
        return i;
    }

    /** A raw byte, for the body of an uncompressed block. */
    public byte readByte() {
        return (byte) rawByte();
    }

    /**
     * Aligns to the next 16-bit word, as an uncompressed block header needs (the partly read word
     * is padding, a word left whole is padding too), then reads a 32-bit little-endian value.
     */
    public long readUInt32Fill() {
        ensure(16);
        int pad = count % 16 == 0 ? 16 : count % 16;
        bytePos -= 2 * ((count - pad) / 16);
        clearBuffer();
        return readUInt32();
    }

    public long readLE32() {
        return readUInt32();
    }

    public long readUInt32() {
        return (rawByte() | (rawByte() << 8) | (rawByte() << 16) | ((long) rawByte() << 24)) & 0xFFFFFFFFL;
    }
}
