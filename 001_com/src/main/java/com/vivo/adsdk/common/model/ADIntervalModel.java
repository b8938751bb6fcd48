/*
 * Carries an ad ID with the start and end of its valid span as three longs. They are set only
 * through setters, since the class has no constructor but the default one.
 */
package com.vivo.adsdk.common.model;

import java.io.Serializable;

public class ADIntervalModel implements Serializable {
    private long mADID;
    private long mADValidateFrom;
    private long mADValidateEnd;

    public long getADID() {
        return mADID;
    }

    public long getADValidateEnd() {
        return mADValidateEnd;
    }

    public long getADValidateFrom() {
        return mADValidateFrom;
    }

    public void setADID(long mADID) {
        this.mADID = mADID;
    }

    public void setADValidateEnd(long mADValidateEnd) {
        this.mADValidateEnd = mADValidateEnd;
    }

    public void setADValidateFrom(long mADValidateFrom) {
        this.mADValidateFrom = mADValidateFrom;
    }

    /**
     * Prints all three values as plain numbers; an instance whose setters were never called shows
     * 0 for each.
     */
    @Override
    public String toString() {
        return "ADIntervalModel{" +
                "mADID=" + mADID +
                ", mADValidateFrom=" + mADValidateFrom +
                ", mADValidateEnd=" + mADValidateEnd +
                '}';
    }
}
