package com.wh.stat;

public final class R {

    public final static class id {
        public final static int android_touch_listener = 2131296414;
        public final static int cancel = 2131296802;
        public final static int content = 2131297044;
        public final static int content2 = 2131297045;
        public final static int desc = 2131297110;
        public final static int enter = 2131297219;
        public final static int icon_url = 2131297489;
        public final static int img_url = 2131297515;
        public final static int mark = 2131297884;
        public final static int name = 2131298002;
        public final static int next = 2131298053;
        public final static int num = 2131298071;
        public final static int previous = 2131298141;
        public final static int price = 2131298142;
        public final static int tab = 2131298692;
        public final static int time = 2131298793;
        public final static int time_end = 2131298794;
        public final static int time_start = 2131298795;
        public final static int title = 2131298806;
        public final static int title2 = 2131298807;
        public final static int unmark = 2131299256;
        public final static int url = 2131299272;
        public final static int value = 2131299331;
        public final static int video_url = 2131299332;
    }
    public final static class string {
        public final static int app_name = 2131755152;
    }
}
