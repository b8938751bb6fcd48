/*
 * Defines the eight-byte header that marks a scrambled payload, plus the byte-level scramble pair
 * used with it. wrapPayload writes the version, header length, flags and key in little-endian
 * order through writeShort and writeInt, then encodes the data with unscramble when asked.
 * DescramblingInputStream reads the header back with readShort and readInt and decodes with
 * scramble. Both sides start from the same key, so their counters advance in step.
 */
package net.jalvovia;

public class ScrambleHeader {

    public static final short VERSION = (short)1;
    public static final short HEADER_LENGTH = (short)8;
    public static final short FLAG_FIRST = (short)1;
    public static final short FLAG_HAS_LENGTH = (short)2;
    public static final short FLAG_SCRAMBLED = (short)4;

    public boolean scrambled;
    public int counter;
    public byte headerBuffer[] = new byte[HEADER_LENGTH];

    public static byte[] wrapPayload(byte[] srcImageBuffer, boolean scramble) {
        int length = srcImageBuffer.length;
        byte completeBody[] = new byte[HEADER_LENGTH + length];

        completeBody[0] = (byte)VERSION;
        completeBody[1] = (byte)HEADER_LENGTH;
        // Flags are 6 (key present, scrambled) or 0; with 0 a reader skips the key and passes the
        // data through.
        writeShort(completeBody, 2, scramble ? (short)(FLAG_HAS_LENGTH | FLAG_SCRAMBLED) : (short)0);
        int key = 572146543;
        writeInt(completeBody, 4, key);

        System.arraycopy(srcImageBuffer, 0, completeBody, HEADER_LENGTH, length);
        if (scramble) {
            unscramble(completeBody, HEADER_LENGTH, length, key);
        } else {
            System.arraycopy(srcImageBuffer, 0, completeBody, HEADER_LENGTH, length);
        }
        return completeBody;
    }

    // Inverse of unscramble(); returns the advanced key.
    public static int scramble(byte buffer[], int start, int end1, int counter) {
        int end = end1;
        for (int i = start; i < end + start; i++) {
            short d = (short)buffer[i];
            // The counter steps once per byte, so decoding must start from the same key and cover
            // the bytes in the same order; the returned counter lets a caller continue across
            // calls.
            counter = counter * 215065 + 6623931;
            int byteValue = (byte)~((byte)(d ^ (byte)(counter>>>16&0xFF)));
            // Moves bit groups 0-2, 3-5 and 6-7 to positions 5-7, 2-4 and 0-1, undoing the bit
            // rotation done in unscramble.
            int x = ((byteValue&0x07)&0xFF)<<5 | ((byteValue&0x38)&0xFF)>>>1 | ((byteValue&0xC0)&0xFF)>>>6;
            buffer[i] = (byte)x;
        }
        return counter;
    }

    // Inverse of scramble(); returns the advanced key.
    public static int unscramble(byte buffer[], int start, int end1, int counter) {
        int end = end1;
        for (int i = start; i < end + start; i++) {
            short d = (short)buffer[i];
            counter = counter * 215065 + 6623931;
            int b = ((d&0x03)&0xFF)<<6 | ((d&0x1C)&0xFF)<<1 | ((d&0xE0)&0xFF)>>>5 & 0xFF;
            int x = (byte)~(byte)b ^ (byte)(counter>>>16&0xFF);
            buffer[i] = (byte)x;
        }
        return counter;
    }

    public static void writeInt(byte buffer[], int offset, int value) {
        int a = value>>>0&0xFF;
        buffer[offset++] = (byte)a;
        a = value>>>8&0xFF;
        buffer[offset++] = (byte)a;
        a = value>>>16&0xFF;
        buffer[offset++] = (byte)a;
        a = value>>>24&0xFF;
        buffer[offset++] = (byte)a;
    }

    public static void writeShort(byte buffer[], int offset, short value) {
        short a = (short)(value>>>0&0xFF);
        buffer[offset++] = (byte)a;
        a = (short)(value>>>8&0xFF);
        buffer[offset++] = (byte)a;
    }

    public static int readInt(byte buffer[], int offset) {
        // Little-endian order: bytes 01 02 03 04 give 0x04030201.
        int a = (buffer[offset++]&0xFF) | (buffer[offset++]&0xFF)<<8 |
                (buffer[offset++]&0xFF)<<16 | (buffer[offset++]&0xFF)<<24;
        return a;
    }

    public static short readShort(byte buffer[], int offset) {
        int a = (short)(buffer[offset++]&0xFF) | (short)(buffer[offset++]&0xFF)<<8;
        return (short)a;
    }

    public void reset() {
        this.counter = 0;
    }
}
