/*
 * Holds the reader's shared constants: int codes for activity results, book formats, view modes,
 * gestures and layout choices, default and limit values, pixel sizes, and the string keys that
 * name each setting. Nothing here keeps state or runs code, so there is no call order. Each group
 * of int codes is its own value space, and equal numbers in different groups mean unrelated
 * things: 1 is CHM_BOOK, FONT_SERIF and GST_PRE_PAGE. Every member is a static final primitive or
 * String set from a constant expression, so Java copies the value into each class that uses it at
 * compile time, and changing one means recompiling its users.
 */
package com.vellelor.iReader.data;

/**
 * 常用常量定义
 */
public final class Constants {
	
	// Activity返回值定义
	public static final int ACTIVITY_RET_OK = 0;
	/**
	 * Activity result codes run from 0 to 10 with no gaps or repeats. ACTIVITY_REFRESH belongs to
	 * the same sequence at 5, even though RET is missing from its name.
	 */
	public static final int ACTIVITY_RET_LAUNCH_HOME = 1;
	public static final int ACTIVITY_RET_QUIT_APP = 2;
	public static final int ACTIVITY_RET_RELOAD = 3;
	public static final int ACTIVITY_RET_LAUNCH_RALVOLIA = 4;
	public static final int ACTIVITY_REFRESH = 5;
	public static final int ACTIVITY_RET_CLOSE = 6;
	public static final int ACTIVITY_RET_VIEW_MODE_CHANGE = 7;
	public static final int ACTIVITY_RET_BOOKCOVER_CHANGED = 8;
	public static final int ACTIVITY_RET_RESTORE_SETTING = 9;
	public static final int ACTIVITY_RET_BG_IMAGE_CHANGE = 10;
	
	// 一些常见的关键词表示
	public final static String CRLF = "\r\n";
	/**
	 * BR is the HTML line-break tag and NBSP is the HTML entity for a no-break space, so both only
	 * make sense in text given to an HTML renderer. CRLF is the plain-text carriage-return and
	 * line-feed pair.
	 */
	public final static String BR = "<br>";
	public final static String NBSP = "&nbsp;";
	/**
	 * Each head starts with "/", and none is a prefix of another. A startsWith test against them
	 * therefore matches at most one head.
	 */
	public final static String PDB_PAGE_HEAD = "/PDB_page_";
	public final static String PDB_BYTE_HEAD = "/PDB_byte_";
	public final static String PDB_RBYTE_HEAD = "/PDB_rbyte_";
	public final static String UMD_BYTE_HEAD = "/UMD_byte_";
	/**
	 * UMD_IMAGE_HEAD is the only head that does not end in "_", so anything appended to it follows
	 * the "c" directly.
	 */
	public final static String UMD_IMAGE_HEAD = "/UMD_c";
	public final static String TXT_BYTE_HEAD = "/TXT_byte_";
	/**
	 * The text of this head is "/TXT_page_". It differs from PDB_PAGE_HEAD only in its format
	 * part, so code that builds or matches these strings depends on that exact text.
	 */
	public final static String TXT_URL_HEAD = "/TXT_page_";
	
	// UTF-16 编码下的常见字符（大端/小端）
	public static final int NEWLINE_UTF16BE = 0x000A;
	/**
	 * Each LE value is its BE partner with the two bytes swapped. A little-endian file stores
	 * newline as the bytes 0A 00, and reading them high byte first gives 0x0A00, so checking a
	 * 16-bit unit against both forms finds the character in either byte order.
	 */
	public static final int NEWLINE_UTF16LE = 0x0A00;
	/**
	 * 0x0D is carriage return and 0x20 is space, both in ASCII and as UTF-16 code units.
	 */
	public static final int RET_UTF16BE = 0x000D;
	public static final int RET_UTF16LE = 0x0D00;
	public static final int SPACE_UTF16BE = 0x0020;
	public static final int SPACE_UTF16LE = 0x2000;
	/**
	 * 0x2029 is the Unicode paragraph separator, and its byte-swapped little-endian form is
	 * 0x2920.
	 */
	public static final int X2029_UTF16BE = 0x2029;
	public static final int X2920_UTF16LE = 0x2920;
	
	// 常见书籍类型定义
	public static final int NONE_BOOK = 0;
	/**
	 * Taken together, the type codes cover 0 through 11 and use each value once. They are not
	 * declared in numeric order, though: HTML_FILE is 3 and UMD_BOOK is 4, so a table indexed by
	 * type must follow the values, not the order of the lines.
	 */
	public static final int CHM_BOOK = 1;
	public static final int TXT_BOOK = 2;
	public static final int UMD_BOOK = 4;
	public static final int HTML_FILE = 3;
	/**
	 * The five PDB-based formats fill 5 to 9: PALM 5, MOBI 6, ZTXT 7, EREADER 8 and ISILO 9. The
	 * values 5 to 9 inclusive are exactly these five.
	 */
	public static final int EREADER_PDB_BOOK = 8;
	public static final int ISILO_PDB_BOOK = 9;
	public static final int MOBI_PDB_BOOK = 6;
	public static final int ZTXT_PDB_BOOK = 7;
	public static final int PALM_PDB_BOOK = 5;
	public static final int EPUB_BOOK = 10;
	
	/**
	 * IMAGE_FILE carries the same numbering on after EPUB_BOOK at 10. Book and file type codes
	 * share one space, so a new type needs an unused value.
	 */
	public static final int IMAGE_FILE = 11;
	
	// 查看方式
	public static final int VIEW_AS_UNKNOWN = 0;
	/**
	 * View modes run from 0 to 7 and form a separate space from book types. UMD matches at 4, but
	 * EPUB is 10 as a book and 7 as a view, and the five PDB types 5 to 9 all sit against the
	 * single VIEW_AS_PDB 5. A book type cannot be used directly as a view mode.
	 */
	public static final int VIEW_AS_TEXT = 1;
	public static final int VIEW_AS_HTML = 2;
	public static final int VIEW_AS_CHM = 3;
	public static final int VIEW_AS_UMD = 4;
	public static final int VIEW_AS_PDB = 5;
	public static final int VIEW_AS_IMG = 6;
	public static final int VIEW_AS_EPUB = 7;
	
	//书籍封面颜色
	public final static int BOOKCOVER_MAIN_COLOR = 0xFF8C5520;
	/**
	 * Cover colours are packed 0xAARRGGBB ints whose top byte 0xFF makes them fully opaque.
	 * Because they are above 0x7FFFFFFF, Java stores them as negative ints, which matters only if
	 * they are compared or sorted as numbers.
	 */
	public final static int CHM_BOOKCOVER_COLOR = 0xFFDE1E23;
	public final static int TXT_BOOKCOVER_COLOR = 0xFFD4873C;
	public final static int EPUB_BOOKCOVER_COLOR = 0xFF1B4700;
	public final static int PDB_BOOKCOVER_COLOR = 0xFF903428;
	public final static int UMD_BOOKCOVER_COLOR = 0xFF778899;
	
	// 书籍封面尺寸（_H 为高分辨率屏幕）
	public static final int BOOKCOVER_WIDTH = 180;
	/**
	 * Both cover sizes keep a 3:4 width-to-height ratio, 180x240 and 300x400. The high-resolution
	 * pair is 5/3 times the normal one.
	 */
	public static final int BOOKCOVER_HEIGHT = 240;
	public static final int BOOKCOVER_WIDTH_H = 300;
	public static final int BOOKCOVER_HEIGHT_H = 400;
	
	// 书籍缩略图尺寸（_H 为高分辨率屏幕）
	public static final int BOOKTHUMBNAIL_MAX_WIDTH = 104;
	/**
	 * The two thumbnail pairs do not share one ratio: 104/152 is about 0.684 and 118/172 about
	 * 0.686. Scaling between normal and high-resolution is therefore not a single exact factor.
	 */
	public static final int BOOKTHUMBNAIL_MAX_HEIGHT = 118;
	public static final int BOOKTHUMBNAIL_MAX_WIDTH_H = 152;
	public static final int BOOKTHUMBNAIL_MAX_HEIGHT_H = 172;
	public static final int BOOKTHUMBNAIL_EDGE_START = 0;
	/**
	 * The EDGE and FOLD ranges both start at 0. Their ends grow on high-resolution screens, from 2
	 * to 4 for the edge and from 5 to 8 for the fold.
	 */
	public static final int BOOKTHUMBNAIL_EDGE_END = 2;
	public static final int BOOKTHUMBNAIL_EDGE_END_H = 4;
	public static final int BOOKTHUMBNAIL_FOLD_START = 0;
	public static final int BOOKTHUMBNAIL_FOLD_END = 5;
	public static final int BOOKTHUMBNAIL_FOLD_END_H = 8;
	
	// 图标尺寸
	public static final int BOOKMARK_ICON_NORMAL = 44;
	/**
	 * Icon sizes come in normal and HDPI pairs: 44 and 60 for bookmarks, 52 and 82 for the file
	 * browser.
	 */
	public static final int BOOKMARK_ICON_HDPI = 60;
	public static final int FILEBROWSER_ICON_NORMAL = 52;
	public static final int FILEBROWSER_ICON_HDPI = 82;
	
	// 一些常见配置的缺省值定义
	public static final boolean DEF_SET_AS_DEFAULT = false;
	public static final int DEF_ICON_TYPE = 2;
	public static final int DEF_ICON_SIZE= 36;
	/**
	 * The text default of 4096 bytes lies inside the MIN_PAGE_SIZE to MAX_PAGE_SIZE span of 256 to
	 * 8192. The UMD default of 8192 equals MAX_PAGE_SIZE, so it sits at the upper limit.
	 */
	public static final int DEF_TXT_MAX_PAGE_SIZE = 1024 * 4;  //4K Bytes
	public static final int DEF_UMD_MAX_PAGE_SIZE = 1024 * 8;  //8K Bytes
	/**
	 * All six DEF_ENABLE flags default to true, so every listed key and gesture input starts
	 * enabled.
	 */
	public static final boolean DEF_ENABLE_VOLUME_KEY = true;
	public static final boolean DEF_ENABLE_CAMERA_KEY = true;
	public static final boolean DEF_ENABLE_SPACE_KEY = true;
	public static final boolean DEF_ENABLE_TRACKBALL_KEY = true;
	public static final boolean DEF_ENABLE_UD_GESUTRE = true;
	public static final boolean DEF_ENABLE_RL_GESTURE = true;
	
	// 页面大小及缓冲区大小
	public static final int MIN_PAGE_SIZE = 256;
	/**
	 * MAX_PAGE_SIZE is 32 times MIN_PAGE_SIZE (8192 / 256). BUF_SIZE at 2048 is a quarter of that
	 * maximum and half of the 4096 text default.
	 */
	public static final int MAX_PAGE_SIZE = 1024 * 8;
	public static final int BUF_SIZE = 2048;
	
	// 公共常量
	// 排序方式定义
	public static final int FILEBROWSER_SORT_BY_NAME = 0;
	public static final int FILEBROWSER_SORT_BY_DATE = 1;
	public static final int FILEBROWSER_SORT_BY_SIZE = 2;
	
	//文件过滤器类别
	public static final int FILEBROWSER_FILTER_ALL_FILE = 0;
	/**
	 * Filter codes run from 0 to 6 in sequence rather than as powers of two. SUPPORTED_FILE at 6
	 * is therefore a code of its own, not a bit mask of the others.
	 */
	public static final int FILEBROWSER_FILTER_CHM_FILE = 1;
	public static final int FILEBROWSER_FILTER_UMD_FILE = 2;
	public static final int FILEBROWSER_FILTER_TXT_FILE = 3;
	public static final int FILEBROWSER_FILTER_PDB_FILE = 4;
	public static final int FILEBROWSER_FILTER_HTML_FILE = 5;
	public static final int FILEBROWSER_FILTER_SUPPORTED_FILE = 6;
	//最近打开书籍的排序
	public static final int RECENTLIST_SORT_BY_NAME = 0;
	public static final int RECENTLIST_SORT_BY_AUTHOR = 1;
	public static final int RECENTLIST_SORT_BY_DATE = 2; 
	//最近打开书籍的过滤类型
	public static final int RECENTLIST_FILTER_NONE = 0;
	/**
	 * Recent-list filter codes form their own space. CHM 1 and TXT 2 happen to match CHM_BOOK and
	 * TXT_BOOK, but UMD is 3 here against UMD_BOOK 4 and against FILEBROWSER_FILTER_UMD_FILE 2.
	 * Neither a book type nor a file-browser filter can stand in for these.
	 */
	public static final int RECENTLIST_FILTER_CHM_BOOK = 1;
	public static final int RECENTLIST_FILTER_TXT_BOOK = 2;
	public static final int RECENTLIST_FILTER_UMD_BOOK = 3;
	public static final int RECENTLIST_FILTER_PDB_BOOK = 4;

	//字体定义
	/* sans-serif字体在系统中一般对应"/system/fonts/DroidSans.ttf" 
	 * serif字体在系统中一般对应"/system/fonts/DroidSerif-Regular.ttf" 
	 * monospace字体在系统中一般对应"/system/fonts/DroidSansMono.ttf" */
	public static final int FONT_SANS_SERIF = 0;  
	/**
	 * The built-in font codes are 0 to 2, and SYSTEM_FONT_COUNT equals their count. It can serve
	 * as the exclusive upper bound of that range.
	 */
	public static final int FONT_SERIF = 1;
	public static final int FONT_MONOSPACE = 2;
	public static final int SYSTEM_FONT_COUNT = 3;  // 系统本带字体种类数
	public static final int FONT_SIZE_MIN = 10;
	public static final int FONT_SIZE_MAX = 60;
	
	// 书签相关的定义
	public static final int MAX_TITLE_LEN = 50;
	public static final int MAX_BOOKMARS = 100;
	
	//自动滚屏（阅读）的模式
	public static final int BOOK_AUTOSCROLL_BY_PIXEL = 0;
	public static final int BOOK_AUTOSCROLL_BY_LINE = 1;
	public static final int BOOK_AUTOSCROLL_BY_PAGE = 2;
	public static final int BOOK_AUTOSCROLL_BY_HALFPAGE = 3;
	
	// 自动滚屏相关定义
	public static final int AUTOSCROLL_INTERVAL_FACTOR = 50;
	public static final int MIN_AUTOSCROLL_INTERVAL = AUTOSCROLL_INTERVAL_FACTOR;
	/**
	 * MIN_AUTOSCROLL_INTERVAL is the factor itself, 50. The maximum is 50 * 1000 * 12 = 600000,
	 * which is 12000 times the minimum and well inside int range. Both ends are multiples of 50.
	 */
	public static final int MAX_AUTOSCROLL_INTERVAL = AUTOSCROLL_INTERVAL_FACTOR * 1000 * 12;
	
	// 键值常量
	public static final int KEY_DISABLE_PAGE_TURNING = 0;
	/**
	 * Here 1 means next page and 2 previous page, but among the GST codes 1 is GST_PRE_PAGE and 2
	 * is GST_NEXT_PAGE. Moving between key and gesture commands needs an explicit mapping, not a
	 * copy of the number.
	 */
	public static final int KEY_TURN_TO_NEXT_PAGE = 1;
	public static final int KEY_TURN_TO_PRE_PAGE = 2;
	
	// GST   Gesture to Key Commond 
	public static final int GST_DISABLE = 0;
	/**
	 * Gesture command codes cover 0 through 29 with no gaps, 30 in all, and GST_DISABLE takes 0. A
	 * table indexed by these codes needs 30 entries.
	 */
	public static final int GST_PRE_PAGE = 1;
	public static final int GST_NEXT_PAGE = 2;
	public static final int GST_PRE_CHAPTER = 3;
	public static final int GST_NEXT_CHAPTER = 4;
	public static final int GST_PRE_FILE = 5;
	public static final int GST_NEXT_FILE = 6; 
	public static final int GST_ZOOM_IN = 7;
	public static final int GST_ZOOM_OUT = 8;
	public static final int GST_ZOOM = 9;
	public static final int GST_GOTO = 10;
	public static final int GST_QUCIK_SEEK = 11;
	public static final int GST_CHARSET = 12;
	public static final int GST_CONTENT = 13;
	public static final int GST_SEARCH = 14;
	public static final int GST_SETTING = 15;
	public static final int GST_ADD_BOOKMARK = 16;
	public static final int GST_BROWSER_BOOKMARK = 17;
	public static final int GST_AUTOSCROLL = 18;
	public static final int GST_DAYNIGHT_THEME = 19;
	public static final int GST_INC_BRIGHTNESS = 20;
	public static final int GST_DEC_BRIGHTNESS = 21;
	public static final int GST_ADJUST_BRIGHTNESS = 22;
	public static final int GST_OPEN_OPTION_MENU = 23;
	public static final int GST_OPEN_CONTEXT_MENU = 24;
	public static final int GST_ROTATE = 25;
	public static final int GST_POSITION = 26;
	public static final int GST_SET_WALLPAPER = 27;
	public static final int GST_INC_AUTOSCROLL_INTERVAL = 28;
	public static final int	GST_DEC_AUTOSCROLL_INTERVAL = 29;
	
	// 亮度调节控制区域
	public static final int BRIGHTNESS_DISABLE_CTRL = 0;
	/**
	 * Brightness control areas run from 0 to 4, with 0 for the disabled state.
	 */
	public static final int BRIGHTNESS_LEFT_CTRL = 1;
	public static final int BRIGHTNESS_RIGHT_CTRL = 2;
	public static final int BRIGHTNESS_TOP_CTRL = 3;
	public static final int BRIGHTNESS_BOTTOM_CTRL = 4;
	
	// 九宫格方位定义
	public static final int GRIVATE_T_HCENTER = 49;
	/**
	 * These are bit combinations, not a sequence. 49 is 0x30|0x01, 81 is 0x50|0x01, 21 is
	 * 0x10|0x05 and 19 is 0x10|0x03, so the two horizontally centred values share bit 0x01 and the
	 * two vertically centred values share bit 0x10.
	 */
	public static final int GRIVATE_B_HCENTER = 81;
	public static final int GRIVATE_R_VCENTER = 21;
	public static final int GRIVATE_L_VCENTER = 19;
	
	// 屏幕屏幕方向定义
	public static final int SCREEN_PORTRAIT = 0;    //竖屏
	public static final int SCREEN_LANDSCAPE = 1;   //横屏
	public static final int SCREEN_SENSOR = 2;      //根据方向传感器自动变换横竖屏
	
	/**
	 * Page-turn effect codes run from 0 to 6, with NO_EFFECT at 0.
	 */
	public static final int PAGE_SCROLL_NO_EFFECT = 0;
	public static final int PAGE_SCROLL_HORIZONTAL_EFFECT = 1;
	public static final int PAGE_SCROLL_VERTICAL_EFFECT = 2;
	public static final int PAGE_EXPAND_HORIZONTAL_EFFECT = 3;
	public static final int PAGE_EXPAND_VERTICAL_EFFECT = 4;
	public static final int PAGE_REAL_BOOK_EFFECT = 5;
	public static final int PAGE_SCROLL_FADE_INOUT_EFFECT = 6;
	
	// 翻页方向
	public static final int PAGE_SCROLL_TO_NEXT = 0;
	/**
	 * The direction codes reuse 0 and 1, which also mean no effect and horizontal scroll in the
	 * effect group above. Direction and effect must be kept as separate values.
	 */
	public static final int PAGE_SCROLL_TO_PRE = 1;
	
	public static final int LINE_INDENT_HALF_SPACE = 0;
	public static final int LINE_INDENT_FULL_SPACE = 1;
	public static final int LINE_INDENT_FOLLOW_CHARSET = 2;
	
	// 图片显示位置
	public static final int IMAGE_POS_TILE = 0;
	public static final int IMAGE_POS_CENTER = 1;
	public static final int IMAGE_POS_STRETCH = 2;
	
	// CHM常量定义
	public static final int CHM_DIR_INVALID_VALUE = 0x0000ffff;
	
	// Gesture Scales Value
	public static final String TEXT_GESTURE_X_SCALE_KEY   = "TextXScale";
	/**
	 * The gesture scale keys come in X and Y pairs for three view kinds: text, HTML and image. All
	 * six strings differ.
	 */
	public static final String TEXT_GESTURE_Y_SCALE_KEY   = "TextYScale";
	
	public static final String HTML_GESTURE_X_SCALE_KEY   = "HtmlXScale";
	public static final String HTML_GESTURE_Y_SCALE_KEY   = "HtmlYScale";
	
	public static final String IMAGE_GESTURE_X_SCALE_KEY   = "ImageXScale";
	public static final String IMAGE_GESTURE_Y_SCALE_KEY   = "ImageYScale";
	
	// HINT WIN POSITION
	public static final int HINT_WIN_NORMAL_POS       = 0;
	public static final int HINT_WIN_CENTER_POS       = 1;
	public static final int HINT_WIN_TOP_LEFT_POS     = 2;
	public static final int HINT_WIN_TOP_CENTER_POS   = 3;
	public static final int HINT_WIN_TOP_RIGHT_POS    = 4;
	public static final int HINT_WIN_BOTTOM_LEFT_POS  = 5;
	public static final int HINT_WIN_BOTTOM_CENTER_POS= 6;
	public static final int HINT_WIN_BOTTOM_RIGHT_POS = 7;
	
	// 信息栏使用的常量定义
	public static final String INFORBAR_SHOW_KEY                  = "InforBarShow";
	/**
	 * Every information-bar key begins with "InforBar", which keeps them apart from the Text, Html
	 * and Image groups. Background and foreground colours have separate day and night keys.
	 */
	public static final String INFORBAR_ONLY_SHOW_IN_FULLSCREEN_KEY = "InforBarOnlyShowInFS";
	public static final String INFORBAR_POSITION_KEY              = "InforBarPosition";
	public static final String INFORBAR_FONT_NAME_KEY             = "InforBarFontName";
	public static final String INFORBAR_FONT_PATH_KEY             = "InforBarFontPath";
	public static final String INFORBAR_FONT_SIZE_KEY             = "InforBarFontSize";
	public static final String INFORBAR_FONT_BOLD_KEY             = "InforBarIsFontBold";
	public static final String INFORBAR_FONT_SHADOW_X_KEY         = "InforBarFontShadowX";
	public static final String INFORBAR_FONT_SHADOW_Y_KEY         = "InforBarFontShadowY";
	public static final String INFORBAR_FONT_SHADOW_R_KEY         = "InforBarFontShadowR";
	public static final String INFORBAR_FONT_SHADOW_COLOR_KEY     = "InforBarFontShadowColor";
	public static final String INFORBAR_DAY_BG_COLOR_KEY          = "InforBarDayBgColor";
	public static final String INFORBAR_DAY_FG_COLOR_KEY          = "InforBarDayFgColor";
	public static final String INFORBAR_NIGHT_BG_COLOR_KEY        = "InforBarNightBgColor";
	public static final String INFORBAR_NIGHT_FG_COLOR_KEY        = "InforBarNightFgColor";
	
	// 阅读器设置相关常量定义
	public static final String GEN_LAST_BROWSE_DIR_KEY   = "LastBrowseDir";
	/**
	 * "FontPath", "TextFontPath" and "InforBarFontPath" are three distinct keys, so a font path
	 * can be held separately for the general setting, the text view and the information bar.
	 */
	public static final String FONT_PATH_KEY             = "FontPath";
	public static final String GEN_BACKUP_PATH_KEY       = "BackupPath";
	public static final String GEN_ICON_TYPE_KEY         = "IconType";
	public static final String GEN_BOOK_LIBRARY_KEY      = "BookLibrary";
	public static final String SCREEN_ORIENTATION_KEY    = "ScreenOrientation";
	public static final String KEEP_SCREEN_ON_KEY        = "KeepScreenOn";
	public static final String IS_SHOW_UPDATE_INFO_KEY   = "IsShowUpdateInfo";
    public static final String FULL_SCREEN_ENABLE_KEY    = "FullScreenEnable";
    public static final String SHOW_OPTION_MENU_ENABLE_KEY   = "ShowOptionMenu";
	
	// 电子书浏览器相关的设置项
	public static final String FILEBROWSER_SORT_TYPE_KEY   = "FileBrowserSortType";
	public static final String FILEBROWSER_FILTER_TYPE_KEY = "FileBrowserFilterType";
	public static final String RECENTLISt_SORT_TYPE_KEY    = "RecentListSortType";
	public static final String RECENTLIST_FILTER_TYPE_KEY  = "RecentListFilterType";
	/**
	 * There are ten file-menu keys, one enable entry for each menu action, all sharing the
	 * "FileMenu" prefix and ending in "Enable".
	 */
	public static final String FILE_MENU_OPEN_ENABLE_KEY     = "FileMenuOpenEnable";
	public static final String FILE_MENU_RENAME_ENABLE_KEY   = "FileMenuRenameEnable";
	public static final String FILE_MENU_DELETE_ENABLE_KEY   = "FileMenuDeleteEnable";
	public static final String FILE_MENU_DELETEALL_ENABLE_KEY= "FileMenuDeleteAllEnable";
	public static final String FILE_MENU_COPY_ENABLE_KEY     = "FileMenuCopyEnable";
	public static final String FILE_MENU_CUT_ENABLE_KEY      = "FileMenuCutEnable";
	public static final String FILE_MENU_PASTE_ENABLE_KEY    = "FileMenuPasteEnable";
	public static final String FILE_MENU_PASTE_IN_FOLDER_ENABLE_KEY    = "FileMenuPasteInFolderEnable";
	public static final String FILE_MENU_NEW_FOLDER_ENABLE_KEY         = "FileMenuNewFolderEnable";
	public static final String FILE_MENU_PROPERTY_ENABLE_KEY = "FileMenuPropertyEnable";
	
	public static final String SCREEN_BRIGHTNESS_KEY	         = "ScreenBrightness";
	public static final String SCREEN_BRIGHTNESS_STEP_KEY	     = "ScreenBrightnessStep";
    /**
     * Hour and minute are held under separate keys. Unlike most key texts here, these two end with
     * the word "Key" in the string itself.
     */
    public static final String SCREEN_OFF_HOUR_KEY         = "ScreenOffHourKey";
    public static final String SCREEN_OFF_MIN_KEY        = "ScreenOffMinKey";
	
	// 文本阅读相关的设置项
	public static final String TEXT_IS_CJK_JUSTIFY_KEY	  = "TextIsCJKJustify";
	public static final String TEXT_IS_PAGE_TURNING_CONTINUE_KEY = "TextIsPageTurningContinue";
	public static final String TEXT_IS_LINE_INDENT_KEY	  = "TextIsLineIndent";
	public static final String TEXT_IS_SHOW_BLANK_LINE_KEY= "TextIsShowBlankLine";
	public static final String TEXT_ALIGNMENT_KEY		 = "TextAlignment";
	public static final String TEXT_FONT_COLOR_KEY		 = "TextFontColor";
	public static final String TEXT_BG_COLOR_KEY		  = "TextBGColor";
	public static final String TEXT_FONT_SIZE_KEY		 = "TextFontSize";
	public static final String TEXT_FONT_STYLE_KEY		= "TextFontStyle";
	public static final String TEXT_FONT_NAME_KEY		 = "TextFontFamily";
	public static final String TEXT_FONT_PATH_KEY		 = "TextFontPath";
	public static final String TEXT_FONT_SHADOW_X_KEY	 = "TextFontShadowX";
	public static final String TEXT_FONT_SHADOW_Y_KEY	 = "TextFontShadowY";
	public static final String TEXT_FONT_SHADOW_R_KEY	 = "TextFontShadowR";
	public static final String TEXT_FONT_SHADOW_COLOR_KEY= "TextFontShdowColor";
	public static final String TEXT_SHOW_LAST_LINE_OF_PRE_PAGE_KEY= "TextShowLastLineOfPrePage";
	public static final String TEXT_PAGE_TURNING_EFFECT_KEY= "TextPageTurningEffect";
	public static final String TEXT_PAGE_TURNING_TIME_KEY= "TextPageTurningTime";
	public static final String TEXT_SEARCH_WITH_CASE_SENSITIVE_KEY = "TextSearchWithCasesensitive";
	public static final String TEXT_START_WITH_BACK_SEARCH_KEY = "TextStartWithBackSearch";	
	public static final String TEXT_LINE_SPACE_KEY		    = "TextLineSpace";
	public static final String TEXT_LEFT_PADDING_KEY      = "TextLeftPadding";
	public static final String TEXT_RIGHT_PADDING_KEY     = "TextRightPadding";
	public static final String TEXT_TOP_PADDING_KEY		    = "TextTopPadding";
	public static final String TEXT_BOTTOM_PADDING_KEY	  = "TextBottomPadding";
	public static final String TEXT_LINE_INDENT_COUNT_KEY = "TextLineIndentCount";
	public static final String TEXT_LINE_INDENT_TYPE_KEY  = "TextLineIndentType";	
	public static final String TEXT_AUTOSCROLL_MODE_KEY   = "TextAutoScrollMode";
	public static final String TEXT_AUTOSCROLL_INTERVAL_KEY       = "TextAutoScrollInterval";
	public static final String TEXT_AUTOSCROLL_INTERVAL_STEP_KEY  = "TextAutoScrollIntervalStep";
	/**
	 * The tap key texts abbreviate the screen area: C for centre, T top, B bottom, L left, R
	 * right, and pairs such as LT for the corners. A trailing LTap marks the long-tap variant, so
	 * nine areas give eighteen keys, plus one for a double click in the centre.
	 */
	public static final String TEXT_CENTER_SCREEN_TAP_KEY = "TextCScreenTap";
	public static final String TEXT_CENTER_SCREEN_LONG_TAP_KEY = "TextCScreenLTap";
	public static final String TEXT_TOP_SCREEN_TAP_KEY = "TextTScreenTap";
	public static final String TEXT_TOP_SCREEN_LONG_TAP_KEY = "TextTScreenLTap";
	public static final String TEXT_BOTTOM_SCREEN_TAP_KEY = "TextBScreenTap";
	public static final String TEXT_BOTTOM_SCREEN_LONG_TAP_KEY = "TextBScreenLTap";
	public static final String TEXT_LEFT_SCREEN_TAP_KEY = "TextLScreenTap";
	public static final String TEXT_LEFT_SCREEN_LONG_TAP_KEY = "TextLScreenLTap";
	public static final String TEXT_RIGHT_SCREEN_TAP_KEY = "TextRScreenTap";
	public static final String TEXT_RIGHT_SCREEN_LONG_TAP_KEY = "TextRScreenLTap";
	public static final String TEXT_LEFT_TOP_SCREEN_TAP_KEY = "TextLTScreenTap";
	public static final String TEXT_LEFT_TOP_SCREEN_LONG_TAP_KEY = "TextLTScreenLTap";
	public static final String TEXT_RIGHT_TOP_SCREEN_TAP_KEY = "TextRTScreenTap";
	public static final String TEXT_RIGHT_TOP_SCREEN_LONG_TAP_KEY = "TextRTScreenLTap";
	public static final String TEXT_LEFT_BOTTOM_SCREEN_TAP_KEY = "TextLBScreenTap";
	public static final String TEXT_LEFT_BOTTOM_SCREEN_LONG_TAP_KEY = "TextLBScreenLTap";
	public static final String TEXT_RIGHT_BOTTOM_SCREEN_TAP_KEY = "TextRBScreenTap";
	public static final String TEXT_RIGHT_BOTTOM_SCREEN_LONG_TAP_KEY = "TextRBScreenLTap";
	public static final String TEXT_DOUBLE_CLICK_SCREEN_CENTER_KEY = "TextDBClickeCenter";
 
	/**
	 * Volume keys get separate up and down entries. The camera, space, trackball and pad inputs
	 * each get a single Enable entry.
	 */
	public static final String TEXT_VOLUME_UP_KEY_KEY     = "TextVolumeUpKey";
	public static final String TEXT_VOLUME_DOWN_KEY_KEY    = "TextVolumeDownKey";

	public static final String TEXT_ENABLE_CAMERA_KEY_KEY   = "TextEnableCameraKey";
	public static final String TEXT_ENABLE_SPACE_KEY_KEY    = "TextEnableSpaceKey";
	public static final String TEXT_ENABLE_TACKBALL_KEY_KEY = "TextEnableTrackBallKey";
	public static final String TEXT_ENABLE_PAD_UPDOWN_KEY   = "TextEnablePadUpDown";
	public static final String TEXT_ENABLE_PAD_LEFTRIGHT_KEY= "TextEnablePadLeftRight";
	public static final String TEXT_ENABLE_PAD_CENTER_KEY   = "TextEnablePadCenter";
 
	/**
	 * The slide key texts name an area (CV for centre vertical, LV and RV for the left and right
	 * vertical edges, TH and BH for the top and bottom horizontal strips) followed by a direction,
	 * UD, DU, LR or RL. That makes ten keys, two per area.
	 */
	public static final String TEXT_SLIDE_CENTER_VSCREEN_UD_KEY      = "TextSlideCVScreenUD";
	public static final String TEXT_SLIDE_CENTER_VSCREEN_DU_KEY      = "TextSlideCVScreenDU";
	public static final String TEXT_SLIDE_LEFT_VSCREEN_EDGE_UD_KEY   = "TextSlideLVScreenEUD";
	public static final String TEXT_SLIDE_LEFT_VSCREEN_EDGE_DU_KEY   = "TextSlideLVScreenEDU";
	public static final String TEXT_SLIDE_RIGHT_VSCREEN_EDGE_UD_KEY  = "TextSlideRVScreenEUD";
	public static final String TEXT_SLIDE_RIGHT_VSCREEN_EDGE_DU_KEY  = "TextSlideRVScreenEDU"; 
	public static final String TEXT_SLIDE_TOP_HSCREEN_LR_KEY         = "TextSlideTHScreenLR";
	public static final String TEXT_SLIDE_TOP_HSCREEN_RL_KEY         = "TextSlideTHScreenRL";
	public static final String TEXT_SLIDE_BOTTOM_HSCREEN_LR_KEY      = "TextSlideBHScreenLR";
	public static final String TEXT_SLIDE_BOTTOM_HSCREEN_RL_KEY      = "TextSlideBHScreenRL"; 

	/**
	 * Day and night each have their own enable flag, image path, background colour, font colour
	 * and search-highlight colours. TEXT_FONT_COLOR_KEY and TEXT_BG_COLOR_KEY above are separate
	 * strings from these.
	 */
	public static final String TEXT_ENABLE_BG_IMAGE_KEY               = "TextEnableBGImage";
	public static final String TEXT_DAY_ENABLE_BG_IMAGE_KEY           = "TextDayEnableBgImg";
	public static final String TEXT_DAY_BG_IMAGE_PATH_KEY             = "TextDayBgImgPath";
	public static final String TEXT_DAY_BG_COLOR_KEY                  = "TextDayBGColor";
	public static final String TEXT_DAY_FONT_COLOR_KEY                = "TextDayFontColor";
	public static final String TEXT_DAY_SEARCHTEXT_BG_COLOR_KEY       = "TextDaySearchTextBgColor";
	public static final String TEXT_DAY_SEARCHTEXT_FONT_COLOR_KEY     = "TextDaySearchTextFontColor";
	public static final String TEXT_NIGHT_ENABLE_BG_IMAGE_KEY         = "TextNightEnableBgImg";
	public static final String TEXT_NIGHT_BG_IMAGE_PATH_KEY           = "TextNightBgImgPath";
	public static final String TEXT_NIGHT_BG_COLOR_KEY                = "TextNightBGColor";
	public static final String TEXT_NIGHT_FONT_COLOR_KEY              = "TextNightFontColor";
	public static final String TEXT_NIGHT_SEARCHTEXT_BG_COLOR_KEY     = "TextNightSearchTextBgColor";
	public static final String TEXT_NIGHT_SEARCHTEXT_FONT_COLOR_KEY   = "TextNightSearchTextFontColor";
	public static final String TEXT_USE_NIGHT_THEME_KEY               = "TextUseNightTheme";
	
	/**
	 * The day and night brightness keys are distinct from the general SCREEN_BRIGHTNESS_KEY text
	 * "ScreenBrightness".
	 */
	public static final String TEXT_DAY_SCREEN_BRIGHTNESS_KEY         = "TextDayScrBrightness";
	public static final String TEXT_NIGHT_SCREEN_BRIGHTNESS_KEY       = "TextNightScrBrightness";
	public static final String TEXT_PAGE_SEPARATOR_KEY                = "TextPageSeparator";
	public static final String TEXT_AUTOSCROLL_PIXELS_KEY             = "TextAutoScrollPixels";
	public static final String TEXT_AUTOSCROLL_COVER_KEY              = "TextAutoScrollCover";
	
	// Html 阅读相关设置项
	public static final String HTML_HINT_WIN_ENABLE_KEY     = "HtmlHintWinEnable";
	public static final String HTML_HINT_WIN_POS_KEY        = "HtmlHintWinPos";
	/**
	 * The HTML group has one volume entry, "HtmlEnableVolumeKeys", where the text group has
	 * separate up and down keys.
	 */
	public static final String HTML_ENABLE_VOLUME_KEYS_KEY  = "HtmlEnableVolumeKeys";
	public static final String HTML_ENABLE_CAMERA_KEY_KEY   = "HtmlEnableCameraKey";
	public static final String HTML_ENABLE_SPACE_KEY_KEY    = "HtmlEnableSpaceKey";
	public static final String HTML_ENABLE_TACKBALL_KEY_KEY = "HtmlEnableTrackBallKey";
	public static final String HTML_ENABLE_BACK_KEY         = "HtmlEnableBackKey";
	/**
	 * The HTML tap keys use the same nine-area letter scheme as the text keys under the "Html"
	 * prefix, long-tap variants and centre double click included.
	 */
	public static final String HTML_CENTER_SCREEN_TAP_KEY   = "HtmlCScreenTap";
	public static final String HTML_CENTER_SCREEN_LONG_TAP_KEY= "HtmlCScreenLTap";
	public static final String HTML_LEFT_SCREEN_TAP_KEY      = "HtmlLScreenTap";
	public static final String HTML_LEFT_SCREEN_LONG_TAP_KEY = "HtmlLScreenLTap";
	public static final String HTML_RIGHT_SCREEN_TAP_KEY     = "HtmlRScreenTap";
	public static final String HTML_RIGHT_SCREEN_LONG_TAP_KEY= "HtmlRScreenLTap";
	public static final String HTML_TOP_SCREEN_TAP_KEY       = "HtmlTScreenTap";
	public static final String HTML_TOP_SCREEN_LONG_TAP_KEY  = "HtmlTScreenLTap";
	public static final String HTML_BOTTOM_SCREEN_TAP_KEY    = "HtmlBScreenTap";
	public static final String HTML_BOTTOM_SCREEN_LONG_TAP_KEY= "HtmlBScreenLTap";
	public static final String HTML_LEFT_TOP_SCREEN_TAP_KEY  = "HtmlLTScreenTap";
	public static final String HTML_LEFT_TOP_SCREEN_LONG_TAP_KEY   = "HtmlLTScreenLTap";
	public static final String HTML_RIGHT_TOP_SCREEN_TAP_KEY = "HtmlRTScreenTap";
	public static final String HTML_RIGHT_TOP_SCREEN_LONG_TAP_KEY = "HtmlRTScreenLTap";
	public static final String HTML_LEFT_BOTTOM_SCREEN_TAP_KEY  = "HtmlLBScreenTap";
	public static final String HTML_LEFT_BOTTOM_SCREEN_LONG_TAP_KEY = "HtmlLBScreenLTap";
	public static final String HTML_RIGHT_BOTTOM_SCREEN_TAP_KEY = "HtmlRBScreenTap";
	public static final String HTML_RIGHT_BOTTOM_SCREEN_LONG_TAP_KEY = "HtmlRBScreenLTap";
	public static final String HTML_DOUBLE_CLICK_SCREEN_CENTER_KEY  = "HtmlDBClickeCenter"; 
	public static final String HTML_ZOOM_ENABLE_KEY          = "HtmlZoomEnable";
	public static final String HTML_FONT_SIZE_KEY            = "HtmlFontSize";
	 
	/**
	 * The HTML auto-scroll keys are separate strings from the TEXT_AUTOSCROLL keys, so the two
	 * views keep their own interval and enable values.
	 */
	public static final String HTML_PAGE_LAYOUT_ENABLE_KEY   = "HtmlPageLayoutEnable";   
	public static final String HTML_AUTO_SCROLL_SIZE_KEY     = "HtmlAutoScrollSize";
	public static final String HTML_AUTO_SCROLL_INTERVAL_KEY = "HtmlAutoScrollInterval";
	public static final String HTML_AUTO_SCROLL_ENABLE_KEY   = "HtmlAutoScrollEnable";
	
	// Image 阅读相关设置项
	public static final String IMAGE_HINT_WIN_ENABLE_KEY     = "ImageHintWinEnable";
	public static final String IMAGE_HINT_WIN_POS_KEY        = "ImageHintWinPos";
	/**
	 * This key text ends in "Key", not "Keys" as the HTML counterpart does, so the image and HTML
	 * keys cannot be derived from each other just by swapping the prefix.
	 */
	public static final String IMAGE_ENABLE_VOLUME_KEYS_KEY  = "ImageEnableVolumeKey";
	public static final String IMAGE_ENABLE_CAMERA_KEY_KEY   = "ImageEnableCameraKey";
	public static final String IMAGE_ENABLE_SPACE_KEY_KEY    = "ImageEnableSpaceKey";
	public static final String IMAGE_ENABLE_TACKBALL_KEY_KEY = "ImageEnableTrackBallKey";
	/**
	 * The image tap keys repeat the same nine areas and long-tap variants under the "Image"
	 * prefix.
	 */
	public static final String IMAGE_LEFT_TOP_SCREEN_TAP_KEY  = "ImageLTScreenTap";
	public static final String IMAGE_LEFT_TOP_SCREEN_LONG_TAP_KEY   = "ImageLTScreenLTap";
	public static final String IMAGE_RIGHT_TOP_SCREEN_TAP_KEY = "ImageRTScreenTap";
	public static final String IMAGE_RIGHT_TOP_SCREEN_LONG_TAP_KEY = "ImageRTScreenLTap";
	public static final String IMAGE_LEFT_BOTTOM_SCREEN_TAP_KEY  = "ImageLBScreenTap";
	public static final String IMAGE_LEFT_BOTTOM_SCREEN_LONG_TAP_KEY = "ImageLBScreenLTap";
	public static final String IMAGE_RIGHT_BOTTOM_SCREEN_TAP_KEY = "ImageRBScreenTap";
	public static final String IMAGE_RIGHT_BOTTOM_SCREEN_LONG_TAP_KEY = "ImageRBScreenLTap";
	public static final String IMAGE_CENTER_SCREEN_TAP_KEY   = "ImageCScreenTap";
	public static final String IMAGE_CENTER_SCREEN_LONG_TAP_KEY= "ImageCScreenLTap";
	public static final String IMAGE_LEFT_SCREEN_TAP_KEY      = "ImageLScreenTap";
	public static final String IMAGE_LEFT_SCREEN_LONG_TAP_KEY = "ImageLScreenLTap";
	public static final String IMAGE_RIGHT_SCREEN_TAP_KEY     = "ImageRScreenTap";
	public static final String IMAGE_RIGHT_SCREEN_LONG_TAP_KEY= "ImageRScreenLTap";
	public static final String IMAGE_TOP_SCREEN_TAP_KEY       = "ImageTScreenTap";
	public static final String IMAGE_TOP_SCREEN_LONG_TAP_KEY  = "ImageTScreenLTap";
	public static final String IMAGE_BOTTOM_SCREEN_TAP_KEY    = "ImageBScreenTap";
	public static final String IMAGE_BOTTOM_SCREEN_LONG_TAP_KEY= "ImageBScreenLTap";
	public static final String IMAGE_DOUBLE_CLICK_SCREEN_CENTER_KEY  = "ImageDBClickeCenter"; 
	public static final String IMAGE_BG_COLOR_KEY            = "ImageBGColor";
	public static final String IMAGE_POSITION_KEY            = "ImagePosition";
}
