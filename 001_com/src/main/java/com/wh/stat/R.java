package com.wh.stat;

public final class R {

    public final static class id {
        public final static int android_touch_listener = 2131299435;
        public final static int cancel = 2131299436;
        public final static int content = 2131296889;
        public final static int content2 = 2131299437;
        public final static int desc = 2131299438;
        public final static int enter = 2131299439;
        public final static int icon_url = 2131299440;
        public final static int img_url = 2131299441;
        public final static int mark = 2131297884;
        public final static int name = 2131297944;
        public final static int next = 2131299442;
        public final static int num = 2131299443;
        public final static int previous = 2131299444;
        public final static int price = 2131299445;
        public final static int tab = 2131299446;
        public final static int time = 2131298668;
        public final static int time_end = 2131299447;
        public final static int time_start = 2131299448;
        public final static int title = 2131298673;
        public final static int title2 = 2131299449;
        public final static int unmark = 2131299256;
        public final static int url = 2131299272;
        public final static int value = 2131299331;
        public final static int video_url = 2131299332;
    }
    public final static class string {
        public final static int app_name = 2131820677;
    }
}
