package com.torbedor.iReader.read.statistic;

/**
 * Reading time at one moment: today's and the total time as the server last reported them (-1
 * while unknown), the seconds read since the last refresh, and those of this session.
 */
public class ReadTimeBean {
    public final int todayReadTime;
    public final int totalReadTime;
    public final int readSeconds;
    public final int sessionReadSeconds;

    public ReadTimeBean(int todayReadTime, int totalReadTime, int readSeconds, int sessionReadSeconds) {
        this.todayReadTime = todayReadTime;
        this.totalReadTime = totalReadTime;
        this.readSeconds = readSeconds;
        this.sessionReadSeconds = sessionReadSeconds;
    }
}
