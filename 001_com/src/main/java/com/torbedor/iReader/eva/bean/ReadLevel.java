package com.torbedor.iReader.eva.bean;

/**
 * One level of the reading reward: its index, its own reading span and the cumulative time that
 * finishes it (seconds), its gift and the gift per 30 seconds of reading.
 */
public class ReadLevel {
    public int level;
    public boolean isFinished;
    public int finishLevelReadDuration;
    public int finishLevelReadAllDuration;
    public int finishLevelGift;
    public int finishLevelGiftPer30s;
}
