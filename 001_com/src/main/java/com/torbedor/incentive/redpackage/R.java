package com.torbedor.incentive.redpackage;

public final class R {
    private R() {
    }

    public static final class anim{
        private anim() {
        }
        public static int anim_web_bottom_in = 2130968603;
        public static int anim_web_bottom_out = 2130968604;
        public static int anim_web_right_in = 2130968605;
        public static int anim_web_right_out = 2130968606;

    }

    public static final class drawable{
        private drawable() {}
        public static int close_dialog = 2131231285;
        public static int icon_go_back_to_left_arrow = 2131231760;
        public static int icon_black_back = 2131231718;
        public static int red_envelope = 2131232429;
        public static int coin_big = 2131231299;
        public static int gold_fetch_progress_bg = 2131231613;

        public static int shape_gold_bg = 2131232555;

        public static int coin_task_finish = 2131231302;
        public static int coin_h_big = 2131231300;
        public static int icon_loading_error = 2131231798;
        public static int coin_icon = 2131231301;
        public static int highest_icon = 2131231655;

        public static int round12_white_bg = 2131232457;
        public static int new_user_task_bg = 2131232172;
        public static int new_user_task_bg_l = 2131232173;
        public static int new_user_task_close = 2131232174;
    }

    public static final class color{
        private color() {
        }
        public static int white = 2131100819;
        public static int color_50_333 = 2131099807;
        public static int transparent = 2131100760;
        public static int coin_task_stay_text1 = 2131099752;
        public static int coin_task_stay_text2 = 2131099753;

    }
    public static final class ViewId{
        private ViewId() {
        }

        public static int exit = 2131297097;
        public static int watch_ad = 2131299057;

        public static int content_root = 2131296895;
        public static int tasking_coin_num = 2131298616;

        public static int red_envelope = 2131298242;

        public static int gold_view = 2131297245;
        public static int tv_coin_total = 2131298806;
        public static int tv_coin_process = 2131298805;
        public static int iv_coin_icon = 2131297508;
        public static int lottie_view = 2131297754;
        public static int money_label = 2131297891;
        public static int fetch_progress = 2131297156;
        public static int text_process = 2131298655;
        public static int tv_divide = 2131298823;
        public static int coin_num3 = 2131296858;
        public static int coin_num_info = 2131296859;
        public static int round_progress_view = 2131298335;

        public static int lottie_coin_num = 2131297752;
        public static int reward_amount = 2131298282;
        public static int reward_tips = 2131298283;
        public static int reward_tips2 = 2131298284;
        public static int yuan = 2131299099;

        public static int new_user_task_bg = 2131297959;
        public static int new_user_task_close = 2131297960;
        public static int new_user_total_money = 2131297961;

    }

    public static final class layout{
        private layout() {
        }
        public static int gold_float_view = 2131493164;
        public static int gold_reward_dialog = 2131493165;
        public static int gold_reward_h_dialog = 2131493166;
        public static int incentive_red_envelope = 2131493184;
        public static int gold_view = 2131493167;

        public static int new_user_task = 2131493285;
        public static int new_user_task_l = 2131493286;

    }
    public static final class dimen{
        private dimen() {
        }

        public static int dp_4 = 2131165506;

        public static int dp_55 = 2131165513;
        public static int dp_44 = 2131165508;
        public static int dp_25 = 2131165494;
        public static int dp_23 = 2131165492;
        public static int dp_22 = 2131165491;
        public static int dp_17 = 2131165485;
        public static int dp_16 = 2131165484;
        public static int dp_12 = 2131165479;
        public static int dp_10 = 2131165477;
        public static int dp_9 = 2131165518;
        public static int dp_8 = 2131165517;
        public static int dp_7 = 2131165516;
        public static int dp_6 = 2131165514;
        public static int dp_5 = 2131165511;
        public static int dp_3 = 2131165498;
        public static int dp_2 = 2131165488;
        public static int dp_1 = 2131165476;

        public static int dp_15 = 2131165483;
        public static int dp_19 = 2131165487;
        public static int dp_26 = 2131165495;
        public static int dp_30 = 2131165499;
        public static int dp_28 = 2131165496;
        public static int dp_24 = 2131165493;
        public static int dp_38 = 2131165505;
        public static int dp_60 = 2131165515;
        public static int dp_40 = 2131165507;
        public static int dp_36 = 2131165504;
        public static int dp_34 = 2131165502;
        public static int dp_31 = 2131165500;
        public static int dp_11 = 2131165478;
        public static int dp_18 = 2131165486;
        public static int dp_13 = 2131165481;
        public static int dp_14 = 2131165482;
        public static int dp_20 = 2131165489;

    }
    public static final class string{
        private string() {
        }
        public static int tips_I_konw = 2131822381;

    }
    public static final class style{
        private style() {
        }
        public static int BottomSheetDialogBg = 2131886370;
        public static int bottomSheetStyleWrapper = 2131887267;

        public static int TransparentDialog = 2131886901;
        public static int BaseDialog = 2131886368;
        public static int AppDialogTheme = 2131886106;
        public static int MaterialTheme = 2131886421;

    }
    public static final class attr{
        private attr() {
        }

        public static int progress = 2130772908;
        public static int loadColor = 2130772708;
        public static int annulusWidth = 2130772038;
        public static int annulusColor = 2130772037;

    }
    public static final class styleable{
        private styleable() {
        }

        public static int[] AnnulusCustomizeView = {2130772037, 2130772038, 2130772708, 2130772908};
        public static int AnnulusCustomizeView_progress = 3;
        public static int AnnulusCustomizeView_loadColor = 2;
        public static int AnnulusCustomizeView_annulusWidth = 1;
        public static int AnnulusCustomizeView_annulusColor = 0;
    }

	public static final class id {
		public static int exit = 2131297097;
		public static int gold_view = 2131297245;
		public static int lottie_coin_num = 2131297752;
		public static int lottie_view = 2131297754;
		public static int new_user_task_bg = 2131297959;
		public static int new_user_task_close = 2131297960;
		public static int new_user_total_money = 2131297961;
		public static int red_envelope = 2131298242;
		public static int reward_amount = 2131298282;
		public static int reward_tips = 2131298283;
		public static int reward_tips2 = 2131298284;
		public static int round_progress_view = 2131298335;
		public static int tasking_coin_num = 2131298616;
		public static int tv_coin_process = 2131298805;
		public static int tv_coin_total = 2131298806;
		public static int watch_ad = 2131299057;

		private id() {
		}
	}
}
