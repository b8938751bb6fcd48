/*
 * Holds a date and a fixed array of 64-bit words, each addressed by index, whose bits can be set
 * one at a time or replaced whole.
 */
package activity;

import java.util.Date;

public class FeatureRecord extends DatedItem {
    public long[] featureBits;

    public FeatureRecord(Date date, int max) {
        super(date);
        // max is the number of words; a negative max throws NegativeArraySizeException.
        featureBits = new long[max];
    }

    public int getFeatureCount() {
        return featureBits == null ? 0 : featureBits.length;
    }

    public long getFeature(int index) throws IndexOutOfBoundsException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        return featureBits[index];
    }

    public void setFeatureBit(int index, int bit) throws IndexOutOfBoundsException, IllegalArgumentException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        if (bit < 1 || bit > 64) {
            throw new IllegalArgumentException("FeatureBit Error");
        }
        // Bits count from 1, so bit 1 is the lowest bit and bit 3 ORs in 1L << 2, which is 4. Bits
        // set earlier stay set.
        featureBits[index] = featureBits[index] | (1L << (bit - 1));
    }

    public void setFeature(int index, long value) throws IndexOutOfBoundsException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        featureBits[index] = value;
    }
}
