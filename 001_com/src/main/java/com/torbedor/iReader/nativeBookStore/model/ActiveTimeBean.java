/*
 * Store bar item holding one long time value, which is set in the constructor and read or replaced
 * through getTime and setTime.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class ActiveTimeBean extends StoreItemBarBean {
    public long mTime;

    public ActiveTimeBean(long mTime) {
        this.mTime = mTime;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }
}
