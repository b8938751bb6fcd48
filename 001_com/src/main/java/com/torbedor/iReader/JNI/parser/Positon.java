package com.torbedor.iReader.JNI.parser;

/**
 * A reading position as the layout engine writes it: chapter, stream block (paragraph) and
 * character offset in that block. Its string form is "chap,block,offset".
 */
public class Positon {
    public int mChapIndex;
    public int mStreamBlockIndex;
    public int mOffset;

    public Positon() {
    }

    public Positon(int chapIndex, int blockIndex, int offset) {
        mChapIndex = chapIndex;
        mStreamBlockIndex = blockIndex;
        mOffset = offset;
    }

    /** Parses "chap,block,offset"; a missing or malformed part reads as 0. */
    public static Positon createFromString(String str) {
        Positon p = new Positon();
        if (str == null) {
            return p;
        }
        String[] parts = str.trim().split(",");
        int[] v = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            try {
                v[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                v[i] = 0;
            }
        }
        p.mChapIndex = v[0];
        p.mStreamBlockIndex = v[1];
        p.mOffset = v[2];
        return p;
    }

    /** Packs the position into one ordered number: 24 bits chapter, 20 bits block, 20 bits offset. */
    public long getPositionLong() {
        return ((long) mChapIndex << 40) | ((long) (mStreamBlockIndex & 0xFFFFF) << 20) | (mOffset & 0xFFFFF);
    }

    public String getPositionString() {
        return mChapIndex + "," + mStreamBlockIndex + "," + mOffset;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Positon && ((Positon) o).getPositionLong() == getPositionLong();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getPositionLong());
    }

    @Override
    public String toString() {
        return getPositionString();
    }
}
