/*
 * Pairs an ad model with the timestamp that compareTo sorts on, largest timestamp first.
 */
package com.vivo.adsdk.common.model;

public class SpareAdInfo implements Comparable<SpareAdInfo> {
    private ADModel mADModel;
    private long mTimeStamp;

    public SpareAdInfo(ADModel adModel, long timeStamp) {
        mADModel = adModel;
        mTimeStamp = timeStamp;
    }

    public ADModel getADModel() {
        return mADModel;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Returns an empty string, not null, when no model was given.
     */
    public String getAdUuid() {
        if (mADModel != null) {
            return mADModel.getAdUUID();
        }
        return "";
    }

    @Override
    public int compareTo(SpareAdInfo another) {
        // newest first
        return Long.compare(another.mTimeStamp, this.mTimeStamp);
    }
}
