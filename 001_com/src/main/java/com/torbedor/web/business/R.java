package com.torbedor.web.business;

public final class R {

    private R() {
    }

    public static final class anim {

        public static int anim_enter_center = 2130968592;
        public static int anim_exit_center = 2130968593;

        private anim() {
        }
    }

    public static final class color {

        public static int colorAccent = 2131099754;
        public static int color_common_text_primary = 2131099928;
        public static int color_white = 2131100038;

        private color() {
        }
    }

    public static final class drawable {

        public static int bg_privacy_dialog = 2131230883;
        public static int icon_black_back = 2131231718;
        public static int shape_main_read_phone_tip_bg = 2131232572;

        private drawable() {
        }
    }

    public static final class id {

        public static int header_bg = 2131297275;
        public static int header_desc_container = 2131297277;
        public static int header_left_btn = 2131297280;
        public static int header_title = 2131297282;
        public static int permission_cancel = 2131298120;
        public static int permission_content = 2131298121;
        public static int permission_setting = 2131298123;
        public static int permission_tip = 2131298124;
        public static int stub_ll = 2131298575;

        private id() {
        }
    }

    public static final class layout {

        public static int dialog_permission_setting = 2131493091;
        public static int header = 2131493181;
        public static int layout_privacy_phone_tip = 2131493197;

        private layout() {
        }
    }

    public static final class string {

        public static int permission_setting_content = 2131821850;

        private string() {
        }
    }

    public static final class style {

        public static int Animation_ZYDialog_Center = 2131886098;
        public static int Overwrite_Base_DialogWindowTitleBackground_AppCompat = 2131886430;
        public static int Overwrite_Base_DialogWindowTitle_AppCompat = 2131886429;
        public static int Overwrite_TextAppearance_AppCompat_Title = 2131886432;
        public static int Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_Privacy = 2131886435;

        private style() {
        }
    }
}
