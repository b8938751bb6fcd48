/*
 * Holds one hour-of-day label and the number of reads in that hour, both as strings set once by
 * the constructor.
 */
package com.torbedor.iReader.account;

import java.io.Serializable;

/**
 * @description 阅读统计数据时间分布
 */
public class ExperienceRespTimeLine implements Serializable {
    private static final long serialVersionUID = -8832267915513843845L;
    public String mHour;// 阅读的时间（小时部分）
    public String mReadCount;// 该时间段阅读次数

    public ExperienceRespTimeLine(String hour, String readCount) {
        mHour = hour;
        mReadCount = readCount;
    }
}
