/*
 * Keeps a chapter's limited-free state as private fields with plain getters and setters; fastjson
 * fills status, days and the three count fields from the keys status, days, count_left, count_cur
 * and count_total.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 限免章节信息
 */

public class LimitChapter {
    /**
     * 章节限时免费状态 0 正常 1 阅读中 2 已过期 3 次数已结束
     */
    @JSONField(name = "status")
    private int status;

    @JSONField(name = "days")
    private int days;

    @JSONField(name = "count_left")
    private int countLeft;

    @JSONField(name = "count_cur")
    private int countCur;

    @JSONField(name = "count_total")
    private int countTotal;

    /**
     * realChapterId and time carry no JSONField name; they are filled through their setters, by
     * code or by keys of the same name.
     */
    private String realChapterId;

    /**
     * Stored as a long, so it holds values beyond the int range.
     */
    private long time;

    public int getCountCur() {
        return countCur;
    }

    public int getCountLeft() {
        return countLeft;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public int getDays() {
        return days;
    }

    public String getRealChapterId() {
        return realChapterId;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setCountCur(int countCur) {
        this.countCur = countCur;
    }

    public void setCountLeft(int countLeft) {
        this.countLeft = countLeft;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setRealChapterId(String realChapterId) {
        this.realChapterId = realChapterId;
    }

    /**
     * No range check: any int is stored, not only the four states listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
