/*
 * Holds a parsed ad schedule reply: a code, a message and a body with per-slot lists of time
 * windows, each of which can test whether now falls inside it.
 */
package com.torbedor.iReader.ad;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class AdSchedule {
    public int              code;
    public String           msg;
    public AdData body;

    public static class AdData{
        public ArrayList<Bean> SIGN;
        public ArrayList<Bean> SCREEN; //开屏
    }

    public static class Bean {
        static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
        public String           source; // 广告位
        /**
         * startTime 和 endTime 格式：yyyy-MM-dd HH:mm:ss
         * 广告满足的时间条件：
         *  startTime <= 当前时间 <= endTime
         */
        public String         startTime;
        public String         endTime;

        /**
         * Both times are parsed with DATA_FORMAT and -1 as the fallback, so a missing or
         * unparseable bound makes the bean invalid; otherwise both ends are inclusive, so a window
         * whose start equals now is valid.
         */
        public boolean isValid() {
            long current = System.currentTimeMillis();
            long startTimeStamp = Util.stringToTimeStamp(startTime, DATA_FORMAT, -1L);
            long endTimeStamp = Util.stringToTimeStamp(endTime, DATA_FORMAT, -1L);
            return startTimeStamp != -1 && endTimeStamp != -1 && current <= endTimeStamp && current >= startTimeStamp;
        }

        @Override
        public String toString() {
            return "ScheduleBean{" + "endTime='" + endTime + '\'' + ", source='" + source + '\''
                    + ", startTime='" + startTime + '\'' + '}';
        }
    }

    @Override
    public String toString() {
        return "AdSchedule{" + "code=" + code + ", msg='" + msg + '\'' + ", body=" + body + '}';
    }
}
