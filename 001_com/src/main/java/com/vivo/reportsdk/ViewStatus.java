/*
 * Records a snapshot of a view's state: alpha, focus and shown flags as ints, origin point and
 * sizes as strings, an int percentage and a timestamp.
 */
package com.vivo.reportsdk;

public class ViewStatus {
    /**
     * Strings default to null and alpha to 0, so getters return these values until a setter runs.
     */
    private float alpha = 0.0f;
    private long currentTime;
    private int focus = 0;
    private int isShown = 0;
    private String originPoint = null;
    private String originSize = null;
    /**
     * The default of -1 marks a percentage not yet set. getCoverRate still computes from it,
     * giving 1.01.
     */
    private int percentage = -1;
    private String visibleSize = null;

    public ViewStatus() {
    }

    public float getAlpha() {
        return this.alpha;
    }

    /**
     * 100 - percentage is already an int, so Math.round changes nothing. With percentage 30 the
     * result is 70 / 100 = 0.7, and values outside 0..100 give rates outside 0..1.
     */
    public float getCoverRate() {
        return ((float) Math.round(100 - this.percentage)) / 100.0f;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public int getFocus() {
        return this.focus;
    }

    public String getOriginPoint() {
        return this.originPoint;
    }

    public String getOriginSize() {
        return this.originSize;
    }

    public int getPercentage() {
        return this.percentage;
    }

    public int getShown() {
        return this.isShown;
    }

    public String getVisibleSize() {
        return this.visibleSize;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public void setOriginPoint(String originPoint) {
        this.originPoint = originPoint;
    }

    public void setOriginSize(String originSize) {
        this.originSize = originSize;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setShown(int shown) {
        this.isShown = shown;
    }

    public void setVisibleSize(String visibleSize) {
        this.visibleSize = visibleSize;
    }
}
