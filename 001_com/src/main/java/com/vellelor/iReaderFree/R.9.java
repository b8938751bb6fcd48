package com.vellelor.iReaderFree;

public final class R {

	public static final class styleable {

        public static int[] AutoPayment = {
                2130968808, 2130969141, 2130969853, 2130969915
        };
        public static int AutoPayment_clickable = 0;
        public static int AutoPayment_hint_name_visable = 1;
        public static int AutoPayment_title_name = 2;
        public static int AutoPayment_wechat_icon_visable = 3;
        public static int[] AvatartFrameView = {
                2130969180
        };
        public static int AvatartFrameView_isSelfFrame = 0;
        public static int[] BezelImageView = {
                2130968699, 2130969349
        };
        public static int BezelImageView_borderDrawable = 0;
        public static int BezelImageView_maskDrawable = 1;
        public static int[] BookListCardsView = {
                2130968747, 2130968748, 2130969069, 2130969070
        };
        public static int BookListCardsView_cardRightSpacing = 0;
        public static int BookListCardsView_cardTopSpacing = 1;
        public static int BookListCardsView_firstImageHeight = 2;
        public static int BookListCardsView_firstImageWidth = 3;
        public static int[] BookShelfView = {
                2130969604, 2130969605, 2130969645
        };
        public static int BookShelfView_shelfLayerBackground = 0;
        public static int BookShelfView_shelfLayerCenter = 1;
        public static int BookShelfView_slideWidth = 2;
        public static int[] CircleImageView = {
                2130968577, 2130968578, 2130968579
        };
        public static int CircleImageView_CircleBorderColor = 0;
        public static int CircleImageView_CircleBorderWidth = 1;
        public static int CircleImageView_CircleBorderWidthFloat = 2;
        public static int[] CirclePageIndicator = {
                16842948, 16842964, 2130968762, 2130969066, 2130969476, 2130969477, 2130969551, 2130969653,
                2130969684, 2130969888
        };
        public static int CirclePageIndicator_android_background = 1;
        public static int CirclePageIndicator_android_orientation = 0;
        public static int CirclePageIndicator_centered = 2;
        public static int CirclePageIndicator_fillColor = 3;
        public static int CirclePageIndicator_pageColor = 4;
        public static int CirclePageIndicator_pageStrokeColor = 5;
        public static int CirclePageIndicator_radius = 6;
        public static int CirclePageIndicator_snap = 7;
        public static int CirclePageIndicator_strokeWidth = 8;
        public static int CirclePageIndicator_unselectedColor = 9;
        public static int[] CircleRelativeLayout = {
                2130968916, 2130968937
        };
        public static int CircleRelativeLayout_corner_radius = 0;
        public static int CircleRelativeLayout_custom_background = 1;
        public static int[] CollapsingToolbarLayout = {
                2130968825, 2130968826, 2130968827, 2130968901, 2130969037, 2130969038, 2130969039, 2130969040,
                2130969041, 2130969042, 2130969043, 2130969044, 2130969051, 2130969112, 2130969394, 2130969577,
                2130969579, 2130969682, 2130969839, 2130969841, 2130969842, 2130969849, 2130969854
        };
        public static int CollapsingToolbarLayout_collapsedTitleGravity = 0;
        public static int CollapsingToolbarLayout_collapsedTitleTextAppearance = 1;
        public static int CollapsingToolbarLayout_collapsedTitleTextColor = 2;
        public static int CollapsingToolbarLayout_contentScrim = 3;
        public static int CollapsingToolbarLayout_expandedTitleGravity = 4;
        public static int CollapsingToolbarLayout_expandedTitleMargin = 5;
        public static int CollapsingToolbarLayout_expandedTitleMarginBottom = 6;
        public static int CollapsingToolbarLayout_expandedTitleMarginEnd = 7;
        public static int CollapsingToolbarLayout_expandedTitleMarginStart = 8;
        public static int CollapsingToolbarLayout_expandedTitleMarginTop = 9;
        public static int CollapsingToolbarLayout_expandedTitleTextAppearance = 10;
        public static int CollapsingToolbarLayout_expandedTitleTextColor = 11;
        public static int CollapsingToolbarLayout_extraMultilineHeightEnabled = 12;
        public static int CollapsingToolbarLayout_forceApplySystemWindowInsetTop = 13;
        public static int CollapsingToolbarLayout_maxLines = 14;
        public static int CollapsingToolbarLayout_scrimAnimationDuration = 15;
        public static int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 16;
        public static int CollapsingToolbarLayout_statusBarScrim = 17;
        public static int CollapsingToolbarLayout_title = 18;
        public static int CollapsingToolbarLayout_titleCollapseMode = 19;
        public static int CollapsingToolbarLayout_titleEnabled = 20;
        public static int CollapsingToolbarLayout_titlePositionInterpolator = 21;
        public static int CollapsingToolbarLayout_toolbarId = 22;
        public static int[] CollapsingToolbarLayout_Layout = {
                2130969228, 2130969229
        };
        public static int CollapsingToolbarLayout_Layout_layout_collapseMode = 0;
        public static int CollapsingToolbarLayout_Layout_layout_collapseParallaxMultiplier = 1;
        public static int[] DeleteEditText = {
                2130968711, 2130969009
        };
        public static int DeleteEditText_bottomLineHeight = 0;
        public static int DeleteEditText_enableDelete = 1;
        public static int[] DigitTextView = {
                2130968958, 2130968959, 2130968960, 2130968961, 2130969452, 2130969453
        };
        public static int DigitTextView_digistColor = 0;
        public static int DigitTextView_digistSize = 1;
        public static int DigitTextView_digistSpacing = 2;
        public static int DigitTextView_digistText = 3;
        public static int DigitTextView_nonDigistColor = 4;
        public static int DigitTextView_nonDigistSize = 5;
        public static int[] GroupBox = {
                2130968576, 2130968581, 2130968582, 2130968588, 2130968592, 2130968593, 2130968594
        };
        public static int GroupBox_Background = 0;
        public static int GroupBox_ItemContent = 1;
        public static int GroupBox_LeftBackGround = 2;
        public static int GroupBox_RightBackGround = 3;
        public static int GroupBox_Title = 4;
        public static int GroupBox_Type = 5;
        public static int GroupBox_Value = 6;
        public static int[] Guide = {
                2130969121, 2130969122, 2130969123
        };
        public static int Guide_guideBG = 0;
        public static int Guide_guideBGSelected = 1;
        public static int Guide_guideType = 2;
        public static int[] IreaderViewPager = {
                2130969172
        };
        public static int IreaderViewPager_initPageIndex = 0;
        public static int[] ItemLineView = {
                2130968878, 2130968952, 2130968953, 2130968954, 2130968981, 2130968983, 2130969793, 2130969811
        };
        public static int ItemLineView_conTent = 0;
        public static int ItemLineView_desc = 1;
        public static int ItemLineView_descColor = 2;
        public static int ItemLineView_descSize = 3;
        public static int ItemLineView_drawableLeft = 4;
        public static int ItemLineView_drawableRight = 5;
        public static int ItemLineView_textColor = 6;
        public static int ItemLineView_textSize = 7;
        public static int[] JazzyViewPager = {
                2130969059, 2130969464, 2130969465, 2130969686
        };
        public static int JazzyViewPager_fadeEnabled = 0;
        public static int JazzyViewPager_outlineColor = 1;
        public static int JazzyViewPager_outlineEnabled = 2;
        public static int JazzyViewPager_style = 3;
        public static int[] Jazzy_ViewPager = {
                2130969893, 2130969904, 2130969906, 2130969907
        };
        public static int Jazzy_ViewPager_vPfadeEnabled = 0;
        public static int Jazzy_ViewPager_vp_style = 1;
        public static int Jazzy_ViewPager_vpoutlineColor = 2;
        public static int Jazzy_ViewPager_vpoutlineEnabled = 3;
        public static int[] MaterialProgressBar = {
                2130968653, 2130968654, 2130968676, 2130969013, 2130969174, 2130969516, 2130969519, 2130969520,
                2130969521, 2130969522, 2130969523, 2130969524, 2130969637
        };
        public static int MaterialProgressBar_arrow_height = 0;
        public static int MaterialProgressBar_arrow_width = 1;
        public static int MaterialProgressBar_background_color = 2;
        public static int MaterialProgressBar_enable_circle_background = 3;
        public static int MaterialProgressBar_inner_radius = 4;
        public static int MaterialProgressBar_progress = 5;
        public static int MaterialProgressBar_progress_color = 6;
        public static int MaterialProgressBar_progress_max = 7;
        public static int MaterialProgressBar_progress_stoke_width = 8;
        public static int MaterialProgressBar_progress_text_color = 9;
        public static int MaterialProgressBar_progress_text_size = 10;
        public static int MaterialProgressBar_progress_text_visibility = 11;
        public static int MaterialProgressBar_show_arrow = 12;
        public static int[] MediaListHeadView = {
                2130969030, 2130969031, 2130969032, 2130969033
        };
        public static int MediaListHeadView_exampleColor = 0;
        public static int MediaListHeadView_exampleDimension = 1;
        public static int MediaListHeadView_exampleDrawable = 2;
        public static int MediaListHeadView_exampleString = 3;
        public static int[] MultiShapeView = {
                2130968704, 2130968705, 2130968923, 2130969573, 2130969598
        };
        public static int MultiShapeView_border_color = 0;
        public static int MultiShapeView_border_width = 1;
        public static int MultiShapeView_cover_color = 2;
        public static int MultiShapeView_round_radius = 3;
        public static int MultiShapeView_shape = 4;
        public static int[] OvalImageView = {
                2130969683, 2130969684
        };
        public static int OvalImageView_strokeColor = 0;
        public static int OvalImageView_strokeWidth = 1;
        public static int[] OverScrollView = {
                2130969580
        };
        public static int OverScrollView_scrollMode = 0;
        public static int[] PopCustom = {
                2130968727, 2130969399, 2130969862
        };
        public static int PopCustom_buttomBackground = 0;
        public static int PopCustom_menuColNum = 1;
        public static int PopCustom_topBackground = 2;
        public static int[] PreferenceCustom = {
                2130968938, 2130968939, 2130969120, 2130969297, 2130969702
        };
        public static int PreferenceCustom_customicon = 0;
        public static int PreferenceCustom_customtitle = 1;
        public static int PreferenceCustom_groupTitleType = 2;
        public static int PreferenceCustom_line = 3;
        public static int PreferenceCustom_summary = 4;
        public static int[] ProgressRing = {
                2130968580, 2130968586, 2130968587, 2130968591, 2130969065, 2130969387
        };
        public static int ProgressRing_Inside_Interval = 0;
        public static int ProgressRing_Paint_Color = 1;
        public static int ProgressRing_Paint_Width = 2;
        public static int ProgressRing_Show_Bottom = 3;
        public static int ProgressRing_fill = 4;
        public static int ProgressRing_max = 5;
		public static int[] PullToRefresh = new int[] {
                2130969525,
                2130969526,
                2130969527,
                2130969528,
                2130969529,
                2130969530,
                2130969531,
                2130969532,
                2130969533,
                2130969534,
                2130969535,
                2130969536,
                2130969537,
                2130969538,
                2130969539,
                2130969540,
                2130969541,
                2130969542,
                2130969543
        };
        public static int PullToRefresh_ptrAdapterViewBackground = 0;
        public static int PullToRefresh_ptrAnimationStyle = 1;
        public static int PullToRefresh_ptrDrawable = 2;
        public static int PullToRefresh_ptrDrawableBottom = 3;
        public static int PullToRefresh_ptrDrawableEnd = 4;
        public static int PullToRefresh_ptrDrawableStart = 5;
        public static int PullToRefresh_ptrDrawableTop = 6;
        public static int PullToRefresh_ptrHeaderBackground = 7;
        public static int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static int PullToRefresh_ptrHeaderTextColor = 10;
        public static int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static int PullToRefresh_ptrMode = 12;
        public static int PullToRefresh_ptrOverScroll = 13;
        public static int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static int PullToRefresh_ptrShowIndicator = 17;
        public static int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static int[] RoundImageView = {
                2130968700, 2130969887
        };
        public static int RoundImageView_borderRadius = 0;
        public static int RoundImageView_type = 1;
        public static int[] SelTextView = {
                2130969586, 2130969587, 2130969588, 2130969589
        };
        public static int SelTextView_sel_color = 0;
        public static int SelTextView_sel_paddingLeft = 1;
        public static int SelTextView_sel_paddingRight = 2;
        public static int SelTextView_sel_size = 3;
        public static int[] SettingPreferenceItem = {
                2130969508
        };
        public static int SettingPreferenceItem_preferenceItemBg = 0;
        public static int[] SettingPreferenceItemTextView = {
                2130969509, 2130969510
        };
        public static int SettingPreferenceItemTextView_preferenceTextColor = 0;
        public static int SettingPreferenceItemTextView_preferenceTextSize = 1;
        public static int[] ShimmerFrameLayout = {
                2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613,
                2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621,
                2130969622, 2130969623, 2130969624, 2130969625
        };
        public static int ShimmerFrameLayout_shimmer_auto_start = 0;
        public static int ShimmerFrameLayout_shimmer_base_alpha = 1;
        public static int ShimmerFrameLayout_shimmer_base_color = 2;
        public static int ShimmerFrameLayout_shimmer_clip_to_children = 3;
        public static int ShimmerFrameLayout_shimmer_colored = 4;
        public static int ShimmerFrameLayout_shimmer_direction = 5;
        public static int ShimmerFrameLayout_shimmer_dropoff = 6;
        public static int ShimmerFrameLayout_shimmer_duration = 7;
        public static int ShimmerFrameLayout_shimmer_fixed_height = 8;
        public static int ShimmerFrameLayout_shimmer_fixed_width = 9;
        public static int ShimmerFrameLayout_shimmer_height_ratio = 10;
        public static int ShimmerFrameLayout_shimmer_highlight_alpha = 11;
        public static int ShimmerFrameLayout_shimmer_highlight_color = 12;
        public static int ShimmerFrameLayout_shimmer_intensity = 13;
        public static int ShimmerFrameLayout_shimmer_repeat_count = 14;
        public static int ShimmerFrameLayout_shimmer_repeat_delay = 15;
        public static int ShimmerFrameLayout_shimmer_repeat_mode = 16;
        public static int ShimmerFrameLayout_shimmer_shape = 17;
        public static int ShimmerFrameLayout_shimmer_tilt = 18;
        public static int ShimmerFrameLayout_shimmer_width_ratio = 19;
        public static int[] SlidingTabStrip = {
                2130968708, 2130968709, 2130968945, 2130968964, 2130968965, 2130969165, 2130969168, 2130969170,
                2130969581, 2130969592, 2130969627, 2130969712, 2130969729, 2130969731, 2130969733, 2130969734,
                2130969737, 2130969744, 2130969892
        };
        public static int SlidingTabStrip_bottomBorderColor = 0;
        public static int SlidingTabStrip_bottomBorderHeight = 1;
        public static int SlidingTabStrip_defaultColor = 2;
        public static int SlidingTabStrip_dividerColor = 3;
        public static int SlidingTabStrip_dividerFactor = 4;
        public static int SlidingTabStrip_indicatorColor = 5;
        public static int SlidingTabStrip_indicatorHeight = 6;
        public static int SlidingTabStrip_indicatorInterpolation = 7;
        public static int SlidingTabStrip_scrollOffset = 8;
        public static int SlidingTabStrip_selectedColor = 9;
        public static int SlidingTabStrip_shouldExpand = 10;
        public static int SlidingTabStrip_tabBackground1 = 11;
        public static int SlidingTabStrip_tabPadding1 = 12;
        public static int SlidingTabStrip_tabPaddingBottom1 = 13;
        public static int SlidingTabStrip_tabPaddingLeft1 = 14;
        public static int SlidingTabStrip_tabPaddingRight1 = 15;
        public static int SlidingTabStrip_tabPaddingTop1 = 16;
        public static int SlidingTabStrip_tabTextSize = 17;
        public static int SlidingTabStrip_useRedPoint = 18;
        public static int[] SmoothCheckBox = {
                2130968873, 2130968874, 2130968875, 2130968876, 2130968995, 2130969685
        };
        public static int SmoothCheckBox_color_checked = 0;
        public static int SmoothCheckBox_color_tick = 1;
        public static int SmoothCheckBox_color_unchecked = 2;
        public static int SmoothCheckBox_color_unchecked_stroke = 3;
        public static int SmoothCheckBox_duration = 4;
        public static int SmoothCheckBox_stroke_width = 5;
        public static int[] SwitchButton = {
                2130969704, 2130969705, 2130969706
        };
        public static int SwitchButton_switchButtonOffDrawable = 0;
        public static int SwitchButton_switchButtonOnDrawable = 1;
        public static int SwitchButton_switchButtonThumbDrawable = 2;
        public static int[] TitleBar_Layout = {
                16842931
        };
        public static int TitleBar_Layout_android_layout_gravity = 0;
        public static int[] TopicReplyView = {
                2130969864
        };
        public static int TopicReplyView_topicStyle = 0;
        public static int[] UIPointFrameLayout = {
                2130969703
        };
        public static int UIPointFrameLayout_supportTheme = 0;
        public static int[] ViewPagerIndicator = {
                2130969905
        };
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static int[] plugin_attr = {
                2130969499, 2130969500, 2130969501, 2130969502
        };
        public static int plugin_attr_plugin_Subject = 0;
        public static int plugin_attr_plugin_backGround = 1;
        public static int plugin_attr_plugin_color_Subject = 2;
        public static int plugin_attr_plugin_color_Subject_Value = 3;
        public static int[] selectView = {
                2130968944, 2130969012, 2130969593
        };
        public static int selectView_defaultBgRf = 0;
        public static int selectView_enableSelectedOffset = 1;
        public static int selectView_selectedRf = 2;
        public static int[] slip = {
                2130969647, 2130969648, 2130969649
        };
        public static int slip_slipNo = 0;
        public static int slip_slipOff = 1;
        public static int slip_slipRect = 2;
        public static int[] themeBackGround = {
                2130968821, 2130969630, 2130969665, 2130969820
        };
        public static int themeBackGround_colNum = 0;
        public static int themeBackGround_showBackGround = 1;
        public static int themeBackGround_src = 2;
        public static int themeBackGround_themebackground = 3;
        public static int[] zyTheme = {
                2130968997, 2130968998, 2130969010, 2130969819
        };
        public static int zyTheme_dyncBackground = 0;
        public static int zyTheme_dyncVisible = 1;
        public static int zyTheme_enableDyncDimen = 2;
        public static int zyTheme_themeMode = 3;
        private styleable() {
        }
    }

    public static final class xml {
        public static int bd_file_paths = 2132017152;
        public static int file_paths = 2132017153;
        public static int provider = 2132017156;
        public static int setting_account_safe = 2132017157;
        public static int setting_backup = 2132017158;
        public static int setting_message_notification = 2132017159;
        public static int setting_my = 2132017160;
        public static int setting_notice = 2132017161;
        public static int setting_protecteyes = 2132017162;
        public static int setting_txt = 2132017163;
        public static int sharepath = 2132017164;
        public static int tt_file_paths = 2132017170;
        public static int vivo_upgrade_file_paths = 2132017172;
        public static int zy_network_security_config = 2132017173;

        private xml() {
        }
    }

}
