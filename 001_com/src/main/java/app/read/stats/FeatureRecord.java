/*
 * A dated record that carries a fixed-size array of long feature values. Each value is either set
 * whole or built up bit by bit, and every accessor checks the id against the array length first.
 */
package app.read.stats;

import java.util.Date;

public class FeatureRecord extends DatedRecord {

    public long[] features;

    public FeatureRecord(Date date, int featureSize) {
        super(date);
        features = new long[featureSize];
    }

    public long getFeature(int id) throws IndexOutOfBoundsException {
        // Only the upper bound is checked here.
        if (id >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        return features[id];
    }

    public int getFeatureCount() {
        return null == features ? 0 : features.length;
    }

    public void setFeature(int id, long millis) throws IndexOutOfBoundsException {
        if (id >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        features[id] = millis;
    }

    public void setFeatureBit(int id, int bit) throws IndexOutOfBoundsException, IllegalArgumentException {
        if (id >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        if (bit < 1 || bit > Long.BYTES * 8) {
            throw new IllegalArgumentException("FeatureBit Error");
        }
        // Bit numbers are 1-based: bit 1 adds value 1, bit 3 adds value 4, and bit 64 sets the
        // sign bit. The OR keeps bits set earlier.
        long featureBit = 1L << (bit - 1);
        features[id] = features[id] | featureBit;
    }
}
