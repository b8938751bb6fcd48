package com.torbedor.iReader.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * App use time kept between uploads: today's sessions and the earlier days not sent yet.
 */
public class UseTimeUploadBean {
    public UseTime today;
    public List<UseTime> history = new ArrayList<>();

    /**
     * One day and the length in seconds of each session on it.
     */
    public static class UseTime {
        public String day;
        public List<Integer> sessions = new ArrayList<>();
    }
}
