package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import androidx.annotation.IntRange;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.style.LayoutSettings;
import app.style.StyleSettings;
import app.style.ThemeSettings;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import jd.LanguageUtil;

import abtest.font.EnglishFontTest;
import abtest.pageturn.ScrollEffectTest;

/**
 * 阅读配置
 *
 */
public class Config_Read {
	// -- Static
	public static final String DEFAULT_FILE = "ReadSetting";
	/**
	 * Used in two roles: reset() uses it as the name of a preferences file, and load() uses it as
	 * the fallback theme, style or layout name when the chosen file does not exist.
	 */
	public static final String DEFAULT_USER_FILE_THEME = "theme_user";
	/**
	 * Fallback for "CustomLightUpTime"; the constructor replaces it with 12 * 1000 when the
	 * language starts with "th-".
	 */
	public static int mDefaultLightUpTime = 5;// 默认亮屏时间
	/**
	 * These static defaults are filled in by the constructor and shared by every instance, so
	 * load() reads them only after it has constructed its instance.
	 */
	public static String mDefaultStyleFile = "";// 默认排版风格
	public static String mDefaultThemeFile = "";// 默认主题
	public static String mDefaultLayoutFile = "";// 默认布局
	public static boolean mDefaultEnableTwoPage;
	// 英文默认字体
	public static final String DEFAULE_FONT_NAME_EN = "Roboto";
	// 中文默认字体
	public static final String DEFAULE_FONT_NAME_CN = "方正悠黑 507R";
	// 泰文默认字体
	public static final String DEFAULE_FONT_NAME_THAI = "TH Sarabun New";
	// 越南默认字体
	public static final String DEFAULE_FONT_NAME_VI = "Open Sans";

	// 夜间模式背景系数
	public static final float NIGHT_PERCENT_DIM = 0.6f;

	// 保护护眼默认值
	public static final int DEFAULT_PROTECT_EYES_COLOR = 1500;
	/**
	 * These defaults serve as load() fallbacks and are forced again at the end of load();
	 * recoveryProtectEyesSetting() writes them back through the setters.
	 */
	public static final int DEFAULT_PROTECT_EYES_INTENSITY = 25;
	public static final int DEFAULT_PROTECT_EYES_DIM = 5;

	/**
	 * 标志位
	 * 
	 * bit0: 是否开启3D翻页<br>
	 * bit1: 是否启动拟真书<br>
	 * bit2: 是否开启双页模式<br>
	 * bit3: 是否显示状态栏<br>
	 * bit4: 是否显示顶栏信息条<br>
	 * bit5: 是否显示底栏信息条<br>
	 * bit6: 是否打开音量键翻页<br>
	 * bit7: 是否全屏阅读时，允许点击下一页<br>
	 * bit8: 是否缩进<br>
	 * bit9: 是否夜间模式<br>
	 * bit10: 是否开启全屏阅读<br>
	 */
	public static final int FLAG_ENABLE_OPENGL = 0x0001;
	/**
	 * Each flag is a distinct single bit, so getEnableFlag() can OR them into one int without
	 * collisions.
	 */
	public static final int FLAG_ENABLE_REALBOOK = 0x0002;
	public static final int FLAG_ENABLE_TWO_PAGE = 0x0004;
	public static final int FLAG_ENABLE_SHOW_SYSBAR = 0x0008;
	public static final int FLAG_ENABLE_SHOW_TOPINFOBAR = 0x0010;
	public static final int FLAG_ENABLE_SHOW_BOTTOMINFOBAR = 0x0020;
	public static final int FLAG_ENABLE_TURN_PAGE_VOLUMEKEY = 0x0040;
	public static final int FLAG_ENABLE_TURN_PAGE_FULLSCREEN = 0x0080;
	public static final int FLAG_ENABLE_INDENT = 0x0100;
	public static final int FLAG_ENABLE_NIGHTMODE = 0x0200;
	public static final int FLAG_ENABLE_IMMERSIVE = 0x0400;
	// 繁简切换
	public static final int FANJIAN_MODE_DEFAULT = 0;
	public static final int FANJIAN_MODE_FAN = 1;
	public static final int FANJIAN_MODE_JIAN = 2;

	/**
	 * 字体大小配置表。
	 */
	public static class FontSizeTable {
		/**
		 * Level 6 maps to SIZE_PX[5] = 54 px.
		 */
		public static final int DEFAULT_LEVEL = 6;
		public static final Boolean ENABLED = true;
		public static final int[] LEVELS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
		/**
		 * Parallel to LEVELS, with level n at index n - 1. The values must stay strictly
		 * increasing, because levelForSize() binary-searches them.
		 */
		public static final int[] SIZE_PX = { 39, 42, 45, 48, 51, 54, 57, 60, 63, 66, 75, 86, 97, 108, 119, 130 };

		/**
		 * Direct table lookup. Level 1 gives 39 and level 16 gives 130; anything outside 1..16
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public static int sizeForLevel(@IntRange(from = 1, to = 16) int level) {
			return SIZE_PX[level - 1];
		}

		/**
		 * Maps a pixel size to the level with the nearest table size, rounding midpoints up. For
		 * 73 px the search narrows to 66 (index 9) and 75 (index 10). The threshold is (66 + 75 +
		 * 1) / 2 = 71, and 73 >= 71, so level 11 is returned.
		 */
		public static int levelForSize(int sizePx) {
			// Values at or below 39 return level 1, and values at or above 130 return 16. This
			// keeps the search strictly between the first and last entries.
			int[] sizes = SIZE_PX;
			// bound edge
			if (sizePx <= sizes[0]) {
				return 1;
			} else if (sizePx >= sizes[sizes.length - 1]) {
				return sizes.length;
			}
			// binary search
			int idxLow = 0;
			int idxHigh = sizes.length - 1;
			while (idxLow != idxHigh - 1) {
				int idxMid = (idxLow + idxHigh) / 2;
				if (sizes[idxMid] > sizePx) {
					idxHigh = idxMid;
				} else if (sizes[idxMid] == sizePx) {
					// On an exact hit both indexes point at the match, so the midpoint test below
					// compares the size with itself and returns that level. For 54 px: (54 + 54 +
					// 1) / 2 = 54, which gives level 6.
					idxHigh = idxLow = idxMid;
					break;
				} else {
					idxLow = idxMid;
				}
			}
			// pick closest one
			if (sizePx >= (sizes[idxLow] + sizes[idxHigh] + 1) / 2) {
				// The integer threshold rounds the midpoint up. Between 39 and 42 it is 41, so 41
				// px gives level 2 and 40 px gives level 1.
				return idxHigh + 1; // idx to level
			} else {
				return idxLow + 1; // idx to level
			}
		}
	}

	/**
	 * These sizes are in inches. buildRenderConfig() converts the info bar value to pixels with
	 * Util.inToPixel.
	 */
	public static final float FONTSIZE_DRAWABLE_TEXT = 0.07f;
	public static final float FONTSIZE_INFORBAR_TEXT = 0.07f;

	// 3.5寸手机默认阅读字体大小（英寸）
	public static final float FONTSIZE_MIN_PHONE_35 = 0.08f;
	/**
	 * The FONTSIZE_* values are inches and are chosen per screen class. In this class only the DEF
	 * values reach mDefaultFontSize.
	 */
	public static final float FONTSIZE_DEF_PHONE_35 = 0.12f;
	public static final float FONTSIZE_MAX_PHONE_35 = 0.30f;
	// 5.7寸手机默认阅读字体大小（英寸）
	public static final float FONTSIZE_MIN_PHONE_50 = 0.10f;
	public static final float FONTSIZE_DEF_PHONE_50 = 0.14f;
	public static final float FONTSIZE_MAX_PHONE_50 = 0.25f;
	// 6寸手机默认阅读字体大小（英寸）
	public static final float FONTSIZE_DEF_PHONE_60 = 0.165f;
	// 泰文默认阅读字体大小（英寸）
	public static final float FONTSIZE_DEF_PHONE_THAI = 0.15f;

	// 7寸平板
	public static final float FONTSIZE_MIN_PAD_70 = 0.15f;
	public static final float FONTSIZE_DEF_PAD_70 = 0.20f;
	public static final float FONTSIZE_MAX_PAD_70 = 0.40f;

	// 10寸平板
	public static final float FONTSIZE_MIN_PAD_10 = 0.15f;
	public static final float FONTSIZE_DEF_PAD_100 = 0.175f;
	public static final float FONTSIZE_MAX_PAD_10 = 0.40f;

	/**
	 * Width of the middle ridge per screen class, copied into mMiddleRidgeWidth by the
	 * constructor.
	 */
	public static final int RIDGE_WIDTH_PHONE_35 = 20;
	public static final int RIDGE_WIDTH_PHONE_50 = 25;
	public static final int RIDGE_WIDTH_PAD_70 = 30;
	public static final int RIDGE_WIDTH_PAD_100 = 40;

	public static int mSystemWindowInsetRight;
	public static int mSystemWindowInsetBottom;
	public static int mSystemWindowInsetLeft;

	/**
	 * Sets the static defaults from the current language and screen class, then opens the same
	 * preferences file that load() and the setters use.
	 */
	public Config_Read() {
		String language = LanguageUtil.getCurrentLanguage();
		// The "MY" suffix is tested first, so a language such as "th-MY" gets theme_new_bg1. Only
		// other "th-" languages get theme_new_bg2.
		if (language.endsWith("MY")) {
			mDefaultThemeFile = "theme_new_bg1";
		} else if (language.startsWith("th-")) {
			mDefaultThemeFile = "theme_new_bg2";
		} else {
			mDefaultThemeFile = "theme_new_bg1";
		}

		// FIVE has no break: its values are overwritten by the SIX case, so five-inch screens end
		// with the six-inch font size and ridge width.
		switch (DeviceInfor.getScreenSize()) {
		case FIVE:
			mDefaultLayoutFile = "theme_layout_phone35";
			// Scales the 5.7-inch default by the actual screen diagonal. For a 5.0-inch screen
			// this gives 5.0 * 0.14 / 5.7 ≈ 0.123, although the SIX case then replaces it.
			mDefaultFontSize = DeviceInfor.getScreenInches() * FONTSIZE_DEF_PHONE_50 / 5.7f;
			mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_50;
			mDefaultEnableTwoPage = false;
			// 继续按6寸规格设置
		case SIX:
			mDefaultLayoutFile = "theme_layout_phone35";
			mDefaultFontSize = FONTSIZE_DEF_PHONE_60; // 未区分
			mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_50;
			mDefaultEnableTwoPage = false;
			break;
		case SEVEN:
			mDefaultLayoutFile = "theme_layout_pad70";
			mDefaultFontSize = FONTSIZE_DEF_PAD_70;
			mMiddleRidgeWidth = RIDGE_WIDTH_PAD_70;
			mDefaultEnableTwoPage = true;
			break;
		case TEN:
			mDefaultLayoutFile = "theme_layout_pad100";
			mDefaultFontSize = FONTSIZE_DEF_PAD_100;
			mMiddleRidgeWidth = RIDGE_WIDTH_PAD_100;
			mDefaultEnableTwoPage = true;
			break;
		default:
			mDefaultLayoutFile = "theme_layout_phone35";
			mDefaultFontSize = FONTSIZE_DEF_PHONE_35;
			mMiddleRidgeWidth = RIDGE_WIDTH_PHONE_35;
			mDefaultEnableTwoPage = false;
			break;
		}

		// The language is read again here. Thai languages get 12 * 1000 as the default screen-on
		// time.
		if (LanguageUtil.getCurrentLanguage().startsWith("th-")) {
			mDefaultLightUpTime = 12 * 1000;
		}

		mDefaultStyleFile = "theme_layout_common_chuban";
		// Fills the same field that its initializer already set, so both paths agree on
		// DEFAULT_LEVEL.
		mDefaultFontSizeLevel = FontSizeTable.DEFAULT_LEVEL;

		mSharedPrefRead = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPrefsMode());
	}

	/**
	 * Stored by name() under "ReadMode" and read back as a String into mReadMode.
	 */
	public enum ReadMode {
		Read, Scroll, Select, Edit, AutoScroll
	};
	
	/**
	 * Reads each preference with its default and applies renames and fallbacks. It then loads the
	 * theme, style and layout files and finally forces a group of settings to fixed values. Any
	 * preference not present takes the literal default given in its getX call.
	 */
	public static Config_Read load() {
		Config_Read rc = new Config_Read();
		SharedPreferences shared = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPrefsMode());
		rc.mReadMode = shared.getString("ReadMode", ReadMode.Read.name());

		// -1 marks a missing "FontSizeLevel". Older data stored an inch size under "FontSize",
		// which is converted to pixels and then to the nearest level. If Util.inToPixel returned
		// 73 px, the level would be 11. The migrated level stays in memory only until
		// changeFontSizeTo() saves it.
		int level = shared.getInt("FontSizeLevel", -1);
		if (level == -1) { // 旧的fontsize是英寸，新的是像素，做个转换
			rc.mFontSize = shared.getFloat("FontSize", 0f);
			if (rc.mFontSize > 0) {
				int sizePx = Util.inToPixel(APP.getAppContext(), rc.mFontSize);
				level = FontSizeTable.levelForSize(sizePx);
			} else {
				// Neither key holds a usable value (no level, and no inch size above 0), so the
				// table default is used.
				level = FontSizeTable.DEFAULT_LEVEL;
			}
		}
		rc.mFontSizeLevel = level;

		rc.mBrightness = shared.getFloat("Brightness", 0.5f);
		rc.mEnableAutoBrightness = shared.getBoolean("AutoBrightness", false);
		rc.mUseTheme = shared.getString("UseThemeFile", mDefaultThemeFile);
		// Stored theme names are normalised. Anything containing theme_bg_yejian becomes
		// theme_bg_yejian7. Any other name without theme_new, but the user theme, falls back to the
		// language default.
		if(rc.mUseTheme.contains("theme_bg_yejian")) {
			rc.mUseTheme = "theme_bg_yejian7";
		} else if(!rc.mUseTheme.contains("theme_new") && !rc.mUseTheme.equals(DEFAULT_USER_FILE_THEME)) {
			rc.mUseTheme = mDefaultThemeFile;
		}
		// A style name that does not contain "theme_layout_common" is replaced by the default
		// style. The layout name below is taken as stored, with no such check.
		rc.mUseStyle = shared.getString("UseStyleFile", mDefaultStyleFile);
		if(!rc.mUseStyle.contains("theme_layout_common")) {
			rc.mUseStyle = mDefaultStyleFile;
		}
		rc.mUseLayout = shared.getString("UseLayoutFile", mDefaultLayoutFile);

		if (DeviceInfor.brand != null && DeviceInfor.model != null
				&& DeviceInfor.brand.equalsIgnoreCase("meizu")
				&& DeviceInfor.model.equalsIgnoreCase("m040")) {
			rc.mEnableOpenGL=shared.getBoolean("EnableOpenGL",  true);
		} else {
			rc.mEnableOpenGL=shared.getBoolean("EnableOpenGL",  true);
		}
		rc.mEnableChmZoom=shared.getBoolean("EnableChmZoom", false);
		rc.mEnableTwoPage = shared.getBoolean("EnableTwoPage", mDefaultEnableTwoPage);
		rc.mEnableRestMind= shared.getBoolean("EnableRestMind", true);
		rc.mEnableShowSysBar=shared.getBoolean("EnableShowSysBar", false);
		rc.mEnableShowImmersive = shared.getBoolean("EnableShowImmersive", false);
		// On a restricted build, immersive mode, the page-curl effect and a custom rest reminder
		// are switched off in memory, whatever is stored.
		if (APP.isRestrictedBuild()) {
			rc.mEnableShowImmersive = false;
		}
		rc.mEnableShowLastLine=shared.getBoolean("ShowLastLine", false);
		rc.mEnableVolumeKey= shared.getBoolean("VolumeKey", true);
		rc.mEnableCustomLightUp = shared.getBoolean("EnableCustomLightUp", false);
		rc.mEnableRealBook = shared.getBoolean("EnableRealBook", false);
		if (APP.isRestrictedBuild()) {
			rc.mEnableRealBook = false;
		}
		// Indent is always on after load; the "EnableIndent" key written by enableIndent() is not
		// read here.
		rc.mEnableIndent = true;// 缩进功能,默认启动缩进
		rc.mEnableAutoScroll = shared.getBoolean("EnableAutoScroll", false);

		rc.mEnableShowTopInfobar = shared.getBoolean("EnableShowTopInfoBar", true);
		rc.mEnableShowBottomInfobar = shared.getBoolean("EnableShowBottomInfoBar", true);
		rc.mEnableShowBatteryNumber = shared.getBoolean("EnableShowBatteryNumber", false);
		rc.mEnableFullScreenNextPage = shared.getBoolean("EnableFullScreenNextPage", false);
		rc.mEnableShowPositionByPage = shared.getBoolean("EnableShowPositionByPage", false);
		rc.mEnablePullUpBack = shared.getBoolean("EnablePullUpBack", false);

		rc.mCustomLightUpTime = shared.getInt("CustomLightUpTime", mDefaultLightUpTime);
		rc.mRestMindTime = shared.getInt("RestMindTime", 90);
		if (APP.isRestrictedBuild()) {
			rc.mRestMindTime = 90;
		}
		rc.mCustomReadProgStyle = shared.getInt("CustomReadProgStyle", 0);
		rc.mBookEffectMode = shared.getInt("BookEffectMode", 1);
		// With the scroll-effect test active, a stored or default effect of 1 becomes 2 in memory
		// only. Other stored effects are kept.
		if (ScrollEffectTest.isEnabled() && rc.mBookEffectMode == 1) {
			rc.mBookEffectMode = 2;
		}

		rc.mAutoScrollMode = shared.getInt("AutoScrollMode", 0);
		rc.mAutoScrollSpeed = shared.getInt("AutoScrollSpeed", 26);
		rc.mTTSMode = shared.getInt("TTSMode", 1);
		rc.mTTSSpeed = shared.getInt("TTSSpeed", 50);
		rc.mTTSVoiceL = shared.getString("TTSVoiceL", "LOCAL_3");
		rc.mTTSVoiceO = shared.getString("TTSVoiceO", "3");
		rc.mTTSRestMindTime = shared.getInt("TTSRestMindTime", 60);
		// -1 is the default when no exit timeout has been saved.
		rc.mTTSExitTimeout = shared.getInt("TTSExitTimeout", -1);
		rc.mTTSNameL = shared.getString("TTSNameL", "");
		rc.mTTSNameO = shared.getString("TTSNameO", "");
		rc.mBrightnessForNight = shared.getFloat("BrightnessForNight", 0.3f);
		rc.mEnableAutoBrightnessForNight = shared.getBoolean("AutoBrightnessForNight", false);
		rc.mCustomReadProgressMode = shared.getInt("CustomReadProgressMode", 0);
		rc.mEnableSendIdeaOnlyForself = shared.getBoolean("SendIdeaOnlyForself", false);
		rc.mScreenDirection = shared.getInt("ScreenDirection", 0);
		rc.mAutoTurnPage = shared.getBoolean("AutoTurnPage", false);
		// Read through Util.getIntValue rather than shared.getInt, with 1 as the default.
		rc.mEbk3CacheChapLen = Util.getIntValue(shared,"Ebk3CacheChapLen", 1);

		rc.mFontFamily = shared.getString("DayFontFamily", DEFAULE_FONT_NAME_CN);
		// 受限版本只保留部分中文字体，其余改回默认字体
		if (APP.isRestrictedBuild()) {
			// Restricted builds allow only three Chinese font names, compared case-insensitively.
			// Any other stored name falls back to DEFAULE_FONT_NAME_CN.
			if (!DEFAULE_FONT_NAME_CN.equalsIgnoreCase(rc.mFontFamily) && 
					!"系统默认".equalsIgnoreCase(rc.mFontFamily) &&
					!"方正仿宋".equalsIgnoreCase(rc.mFontFamily)) {
				rc.mFontFamily = DEFAULE_FONT_NAME_CN;
			}
		}

		rc.mFontEnFamily = shared.getString("DayFontEnFamily", DEFAULE_FONT_NAME_EN);
		// Any English font other than the default marks "has_set_font" in SPHelperTemp. Only when
		// the default is still in use does the English font test swap in Times New Roman, and only
		// in memory.
		if (!rc.mFontEnFamily.equals(DEFAULE_FONT_NAME_EN)) {
			SPHelperTemp.getInstance().setBoolean("has_set_font", true);
		} else if (EnglishFontTest.isEnabled()) {
			rc.mFontEnFamily = "Times New Roman"; // 新字体
		}
		if (rc.mFontEnFamily.contains("Circular") || rc.mFontEnFamily.contains(DEFAULE_FONT_NAME_THAI)
				|| rc.mFontEnFamily.contains("supermarket")) { // 泰文字体存成了英文字体时移回泰文字体
			// A Thai font stored under the English key is moved to the Thai key, and the English
			// key is reset. Both keys are written back, so the move happens only once.
			rc.mFontThFamily = rc.mFontEnFamily;
			rc.mFontEnFamily = DEFAULE_FONT_NAME_EN;
			Util.setSetting(shared, "DayFontEnFamily", rc.mFontEnFamily);
			Util.setSetting(shared, "DayFontThFamily", rc.mFontThFamily);
		} else {
			rc.mFontThFamily = shared.getString("DayFontThFamily", DEFAULE_FONT_NAME_THAI);
		}
		rc.mFontOtherFamily = shared.getString("DayFontOtFamily", "");
		// -1 means no other-language font type has been chosen.
		rc.mFontOtherType = shared.getInt("DayFontOtType", -1);

		// The existence check runs after the name clean-up above. A name whose file is missing
		// under PATH.getFilePath becomes DEFAULT_USER_FILE_THEME, even if it is a default name.
		rc.mUseTheme = FILE.isExist(PATH.getFilePath(rc.mUseTheme)) ? rc.mUseTheme : DEFAULT_USER_FILE_THEME;
		rc.mUseStyle = FILE.isExist(PATH.getFilePath(rc.mUseStyle)) ? rc.mUseStyle : DEFAULT_USER_FILE_THEME;
		rc.mUseLayout = FILE.isExist(PATH.getFilePath(rc.mUseLayout)) ? rc.mUseLayout : DEFAULT_USER_FILE_THEME;
		// The settings objects are loaded before "IndentChar" is read, because its default comes
		// from mRead_Style.indentChar. Layout mode 0 is used here.
		rc.mRead_Theme = ThemeSettings.load(rc.mUseTheme);
		rc.mRead_Style = StyleSettings.load(rc.mUseStyle);
		rc.mRead_Layout = LayoutSettings.load(rc.mUseLayout, 0);

		rc.mEnableShowAnnotation = shared.getBoolean("KEY_READ_ENABLE_ANNOTATION", true);
		rc.mReadNightStyleFile = shared.getString("KEY_READ_NIGHT_PATH", "theme_bg_yejian7");
		rc.mProtectEyes = shared.getBoolean("KEY_PROTECT_EYES_MODE", false);
		rc.mProtectEyesPop = shared.getBoolean("KEY_PROTECT_EYES_POP", true);

		rc.mProtectEyesColor = shared.getInt("KEY_PROTECT_EYES_COLOR", DEFAULT_PROTECT_EYES_COLOR);
		rc.mProtectEyesIntensity = shared.getInt("KEY_PROTECT_EYES_INTENSITY", DEFAULT_PROTECT_EYES_INTENSITY);
		rc.mProtectEyesDim = shared.getInt("KEY_PROTECT_EYES_DIM", DEFAULT_PROTECT_EYES_DIM);

		// The default follows the app's Traditional Chinese setting, and a restricted build forces
		// true.
		rc.mLanguage = shared.getBoolean("KEY_LANGUAGE", APP.isTraditionalChinese());
		if (APP.isRestrictedBuild()) {
			rc.mLanguage = true;
		}
		rc.mIsVLayout = shared.getBoolean("KEY_HVLAYOUT", false);
		if (APP.isRestrictedBuild()) {
			rc.mIsVLayout = false;
		}
		rc.mEnableAutoCloud = shared.getBoolean("AutoCloudSysch", true);

		rc.mCartoonDoubleClickZoomable = shared.getBoolean("DclickZoomable", true);
		rc.mCartoonNetAlertEnable = shared.getBoolean("cartoon_net_alert", true);
		rc.mCartoonBottomInfoEnable = shared.getBoolean("cartoon_bottom_info", false);
		rc.mCartoonSensorEnable = shared.getBoolean("SensorEnable", true);
		rc.mCartoonReadMode = shared.getInt("CartoonReadMode", 0);
		rc.mComicReadMode = shared.getInt("ComicReadMode", 0);
		rc.mBookShelfSortMode = shared.getInt("BookShelfSortMode", 10);

		rc.mAlignment = shared.getInt("Alignment", 3);
		// Falls back to the loaded style's indent width when no custom indent has been saved.
		rc.mIndentLength = shared.getFloat("IndentChar", rc.mRead_Style.indentChar);

		// 以下设置固定为默认值
		rc.mEnableTwoPage = false;
		rc.mEnableRealBook = false;
		rc.mScreenDirection = 0;
		rc.mProtectEyes = false;
		rc.mProtectEyesPop = true;
		rc.mProtectEyesColor = DEFAULT_PROTECT_EYES_COLOR;
		rc.mProtectEyesIntensity = DEFAULT_PROTECT_EYES_INTENSITY;
		rc.mProtectEyesDim = DEFAULT_PROTECT_EYES_DIM;
		rc.mEnableShowSysBar = false;
		rc.mEnableShowTopInfobar = true;
		rc.mEnablePullUpBack = false;
		rc.mEnableShowBatteryNumber = false;
		rc.mEnableFullScreenNextPage = false;
		rc.mEnablePullUpBack = false;

		return rc;
	}

	/**
	 * Clears both preference files but leaves this instance's fields unchanged. A later load() is
	 * needed to pick up the defaults.
	 */
	public void reset() {
		mSharedPrefRead.edit().clear().apply();
		SharedPreferences shared = APP.getAppContext().getSharedPreferences(DEFAULT_USER_FILE_THEME, APP.getPrefsMode());
		shared.edit().clear().apply();
		// The clear is applied before these puts on the same file, so the custom style and layout
		// names with weight 100 remain afterwards.
		shared.edit().putString("StyleName", "@string/custom").putInt("StyleWeight", 100).apply();
		shared.edit().putString("LayoutName", "@string/custom").putInt("LayoutWeight", 100).apply();
	}

	/**
	 * Builds a fresh RenderConfig from the in-memory settings. Inch values from the layout and the
	 * info bar font are converted to pixels with Util.inToPixel.
	 */
	public RenderConfig buildRenderConfig() {
		RenderConfig cfg = new RenderConfig();
		// from config file
		float fontSize = FONTSIZE_DRAWABLE_TEXT;

		cfg.setInfobarFontSize(Util.inToPixel(APP.getAppContext(), fontSize));
		cfg.setFontSizeLevel(mFontSizeLevel);
		cfg.setDefFontSizeLevel(mDefaultFontSizeLevel);
		cfg.setThemePath(mUseTheme);
		// from current theme
		cfg.setFontColor(mRead_Theme.fontColor);
		cfg.setBgColor(mRead_Theme.bgColor);
		cfg.setBgImgPath(mRead_Theme.bgImgPath);
		cfg.isUseBgImgPath(mRead_Theme.useBgImg);
		// A theme with its own font family applies it to both the Chinese and English families. In
		// that case the Thai and other-language fonts are left unset in cfg.
		if (mRead_Theme.fontFamily != null) {
			cfg.setFontFamily(mRead_Theme.fontFamily);
			cfg.setFontEnFamily(mRead_Theme.fontFamily);
		} else {
			cfg.setFontFamily(mFontFamily);
			cfg.setFontEnFamily(mFontEnFamily);
			cfg.setFontThFamily(mFontThFamily);
			cfg.setFontOther(mFontOtherType,mFontOtherFamily);
		}

		cfg.setLineSpace(mRead_Style.lineSpace);
		cfg.setSectSpace(mRead_Style.sectSpace);
		cfg.setIndentChar(mRead_Style.indentChar);

		cfg.setShowLastLine(mEnableShowLastLine);
		cfg.setEnableIndent(mEnableIndent);
		cfg.setEnableShowTopInfoBar(mEnableShowTopInfobar);
		cfg.setEnableShowBottomInfoBar(mEnableShowBottomInfobar);

		// The info bar height is set only here; changeLayoutTo() and changeLayoutModeTo() do not
		// update it.
		cfg.setInfoBarHeight(Util.inToPixel(APP.getAppContext(), mRead_Layout.infoBarHeight));

		cfg.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
		cfg.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
		cfg.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));
		cfg.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
		cfg.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
		cfg.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));
		cfg.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
		cfg.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
		// The page-curl effect needs both the layout's realBook flag and the user switch. Because
		// load() forces mEnableRealBook to false, it stays off until enableRealBook(true) is
		// called.
		cfg.setRealBook(mRead_Layout.realBook & mEnableRealBook);
		return cfg;
	}

	/**
	 * 把当前主题、排版和布局写成xml文件
	 */
	public final void save(String path) {
		// Writes the header, then the theme, style and layout entries, then the closing tag, all
		// into one XML map. Try-with-resources closes the stream, and any exception is only
		// printed.
		try (BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(path))) {
			String header = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n";
			fos.write(header.getBytes());

			mRead_Theme.save(fos);
			mRead_Style.save(fos);
			// Layout mode 0 is written, the same mode that load() uses.
			mRead_Layout.save(fos, 0);

			String footer = "</map>";
			fos.write(footer.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns the image path when the theme uses an image. Otherwise it returns the colour as
	 * unpadded lowercase hex, so 0xFFF5F5DC gives "fff5f5dc" and 0x00123456 gives "123456". With
	 * no theme it returns "none".
	 */
	public String getBgColor() {
		if (mRead_Theme != null) {
			if (mRead_Theme.useBgImg) {
				return mRead_Theme.bgImgPath;
			} else {
				return "" + Integer.toHexString(mRead_Theme.bgColor);
			}
		}
		return "none";
	}

	/**
	 * Maps the theme name to one of six window background colours. A missing theme or an unmatched
	 * name gives white.
	 */
	public int getWindowBackByThemeName() {
		int colorRes = R.color.white;
		if (mRead_Theme == null)
			return APP.getColorValue(colorRes);
		String name = mRead_Theme.themeName;
		// Strips the 8-character "@string/" prefix so resource-style names match the plain case
		// labels.
		if (name.startsWith("@string/")) {
			name = name.substring(8);
		}
		switch (name) {
		case "cheme1":
			colorRes = R.color.color_setting_theme_one;
			break;
		case "cheme2":
			colorRes = R.color.color_setting_theme_two;
			break;
		case "cheme3":
			colorRes = R.color.color_setting_theme_three;
			break;
		case "cheme4":
			colorRes = R.color.color_setting_theme_four;
			break;
		case "cheme5":
			colorRes = R.color.color_setting_theme_five;
			break;
		case "cheme6":
			colorRes = R.color.color_setting_theme_six;
			break;
		}
		return APP.getColorValue(colorRes);
	}

	/**
	 * Decides whether the current theme is dark. As a side effect it sets HighLighter's light
	 * percent, which getEnableFlag() also triggers. Checks run in order: the theme's night flag,
	 * then an image background, then background lightness.
	 */
	public boolean isNightMode() {
		// For an explicit night theme, the highlight lightness is half of the font's HSL
		// lightness, clamped to at least 0.1. A font lightness of 0.9 gives 0.45.
		if (mRead_Theme.nightMode) {
			final float nightNessLightNess = 0.1f;
			float[] hsl = new float[3];
			Util.rgb2hsl(mRead_Theme.fontColor, hsl);
			HighLighter.setColorLightPercent(hsl[2] / 2 < nightNessLightNess ? nightNessLightNess : hsl[2] / 2);
			return true;
		}
		// An image background is never treated as night mode, and highlighting is reset to 0.
		if (mRead_Theme.useBgImg) {
			HighLighter.setColorLightPercent(0);
			return false;
		}
		float[] hsl = new float[3];
		Util.rgb2hsl(mRead_Theme.bgColor, hsl);
		final float nightNess = 0.4f;// 背景亮度低于40%视为夜间模式
		final float nightNessLightNess = 0.1f;// 高亮亮度的下限
		// A background with HSL lightness below 0.4 counts as night mode. The highlight then uses
		// half of the lighter of the two colours, font or background.
		if (hsl[2] < nightNess) {
			float backLightNess = hsl[2];
			Util.rgb2hsl(mRead_Theme.fontColor, hsl);// 字体和背景
			float fontLightNess = hsl[2];
			// Worked values: background 0.2 with font 0.8 gives 0.8 / 2 = 0.4. Background 0.1 with
			// font 0.15 gives 0.075, which is clamped up to 0.1.
			float tarLightNess = (fontLightNess > backLightNess ? fontLightNess / 2 : backLightNess / 2) < nightNessLightNess ? nightNessLightNess
					: (fontLightNess > backLightNess ? fontLightNess / 2 : backLightNess / 2);
			// set to high light
			HighLighter.setColorLightPercent(tarLightNess);
			return true;
		}
		HighLighter.setColorLightPercent(0);
		return false;
	}

	/**
	 * Returns 0 before a style has been loaded.
	 */
	public float getLineSpace(){
		return mRead_Style != null ? mRead_Style.lineSpace: 0;
	}

	public float getIndentChar(){
		return mRead_Style != null ? mRead_Style.indentChar: 0;
	}

	public int getFontColor(){
		return mRead_Theme == null ? 0 : mRead_Theme.fontColor;
	}

	/**
	 * Scales only the alpha byte of the font colour. A transparency outside 0..1 is treated as 1.
	 */
	public int getFontColorWithTrans(float transparency){
		if(mRead_Theme == null){
			return 0;
		}
		if(transparency<0 || transparency>1){
            transparency = 1f;
        }
		int fontColor = mRead_Theme.fontColor;
		// The unsigned shift reads alpha as 0..255. For 0xFF333333 at 0.5: 255 * 0.5 = 127.5,
		// truncated to 127, gives 0x7F333333. Adding works like OR because alpha and RGB bits do
		// not overlap.
		return ((int) ((fontColor >>> 24)*transparency) << 24) + (0x00FFFFFF & fontColor);
	}

	/**
	 * Holds a ReadMode name, as written by changeReadModeTo().
	 */
	public String mReadMode;
	public float mBrightness;
	public boolean mEnableAutoBrightness;
	/** Whether comic pages get their edges sharpened when decoded. */
	public boolean mEnableBitmapEdger;
	/**
	 * Names of the theme, style and layout files. They are passed to PATH.getFilePath and the
	 * *Settings.load methods, and persisted by the change*To methods.
	 */
	public String mUseTheme;
	public String mUseStyle;
	public String mUseLayout;

	/**
	 * Loaded by load() and the change*To methods. Most getters and buildRenderConfig() read them,
	 * and several methods dereference them without a null check.
	 */
	public StyleSettings mRead_Style;
	public LayoutSettings mRead_Layout;
	public ThemeSettings mRead_Theme;
	// 拟真书开关
	public boolean mEnableRealBook;
	// 是否启动opengl渲染
	public boolean mEnableOpenGL;
	/**
	 * Taken from the RIDGE_WIDTH_* value for the screen class that the constructor detects.
	 */
	public int mMiddleRidgeWidth;
	// 启动chm文件的书籍显示缩放按钮
	public boolean mEnableChmZoom;
	// 启动设置横屏时显示两页开关
	public boolean mEnableTwoPage;
	// 启动护眼模式
	public boolean mEnableRestMind;
	// 护眼时间
	public int mRestMindTime;
	// 缩进
	public boolean mEnableIndent;
	// 开启/关闭音量键翻页
	public boolean mEnableVolumeKey;
	// 开启/关闭顶部状态条
	public boolean mEnableShowSysBar;
	// 开启/关闭沉浸模式
	public boolean mEnableShowImmersive;
	// 开启/关闭自定义亮屏
	public boolean mEnableCustomLightUp;
	// 自定义亮屏时间
	public int mCustomLightUpTime;
	// 阅读进度
	public int mCustomReadProgStyle;

	public boolean mEnableShowTopInfobar;
	public boolean mEnableShowBottomInfobar;
	// 是否全屏阅读时，点击屏幕任意区域翻页
	public boolean mEnableFullScreenNextPage;
	// 最后一页是否显示余下行
	public boolean mEnableShowLastLine;
	public boolean mEnableShowBatteryNumber;
	public boolean mEnableAutoScroll;
	public boolean mEnableAutoCloud;
	public boolean mEnablePullUpBack;
	public boolean mEnableShowAnnotation;
	public boolean mEnableEpubChangeFont;
	// true为显示百分比 or false为显示页码
	public boolean mEnableShowPositionByPage;

	public int mDefaultFontSizeLevel = FontSizeTable.DEFAULT_LEVEL; // 默认字号档位
	/**
	 * Inch size chosen by the constructor per screen class. It is not converted or used by the
	 * level-based font sizing in this class.
	 */
	public float mDefaultFontSize;

	/**
	 * Set only by load() when migrating an old inch value. changeFontSizeTo() logs it but does not
	 * change it.
	 */
	public float mFontSize;
	/**
	 * Normally 1..16, a FontSizeTable level. changeFontSizeTo() stores whatever it is given.
	 */
	public int mFontSizeLevel;
	public String mFontFamily;
	public String mFontEnFamily;
	public String mFontThFamily;
	public String mFontOtherFamily;// 小语种字体
	/**
	 * -1 when no type has been chosen; paired with mFontOtherFamily in RenderConfig.setFontOther.
	 */
	public int mFontOtherType;// 小语种字体种类

	public float mIndentLength;
	public int mBookEffectMode;

	// 自动阅读
	public int mAutoScrollMode;
	public int mAutoScrollSpeed;

	/**
	 * 0 selects the local voice fields (…L), and any other value selects the online fields (…O).
	 */
	public int mTTSMode;

	// TTS相关
	public int mTTSSpeed;
	public String mTTSVoiceL;
	public String mTTSVoiceO;
	public String mTTSNameL;// 本地发音人名称
	public String mTTSNameO;// 在线发音人名称
	/**
	 * Held in memory only; nothing in this class saves or loads it.
	 */
	public boolean mIsTTSEntered;// 本次阅读是否进入过听书
	public float mBrightnessForNight;// 夜间亮度
	public boolean mEnableAutoBrightnessForNight;
	public int mCustomReadProgressMode;// 0: 全书进度 1: 章节进度
	public boolean mEnableSendIdeaOnlyForself;// 想法仅自己可见
	public int mTTSRestMindTime;
	public int mTTSExitTimeout;

	public int mScreenDirection;
	public int mBookShelfSortMode;
	public int mAlignment;
	public boolean mLanguage;
	// 是否自动翻页
	public boolean mAutoTurnPage = false;
	// 章节预加载长度
	public int mEbk3CacheChapLen;

	// SharedPreferences
	public SharedPreferences mSharedPrefRead;

	// CBM配置
	public int mCartoonReadMode;
	public int mComicReadMode;
	// ComicView
	public boolean mCartoonDoubleClickZoomable;
	public boolean mCartoonNetAlertEnable;
	public boolean mCartoonBottomInfoEnable;
	public boolean mCartoonSensorEnable;
	public boolean mIsVLayout;

	// 保护护眼
	public boolean mProtectEyes;
	public String mReadNightStyleFile;
	public boolean mProtectEyesPop;
	public int mProtectEyesColor;
	public int mProtectEyesIntensity;
	public int mProtectEyesDim;
	// 保护护眼，参数恢复默认
	public void recoveryProtectEyesSetting() {
		// Each setter writes its own preference key, so all three defaults are persisted as well
		// as set in memory.
		changeProtectEyesColor(Config_Read.DEFAULT_PROTECT_EYES_COLOR);
		changeProtectEyesIntensity(Config_Read.DEFAULT_PROTECT_EYES_INTENSITY);
		changeProtectEyesDim(Config_Read.DEFAULT_PROTECT_EYES_DIM);
	}

	/**
	 * This and the two background methods change only the in-memory theme. They write no
	 * preference, and save() is what writes the theme out.
	 */
	public void changeFontColor(int color) {
		mRead_Theme.fontColor = color;
	}

	public void changeBgColor(int color) {
		mRead_Theme.bgColor = color;
		// A solid colour switches the background image off.
		mRead_Theme.useBgImg = false;
	}

	public void changeBgImage(String imagePath) {
		mRead_Theme.bgImgPath = imagePath;
		// Passing null switches the image off but keeps the field null; any non-null path switches
		// it on.
		mRead_Theme.useBgImg = imagePath != null;
	}

	public void changeProtectEyesPop(boolean open) {
		mProtectEyesPop = open;
		Util.setSetting(mSharedPrefRead, "KEY_PROTECT_EYES_POP", open);
	}

	public void changeProtectEyesColor(int color) {
		mProtectEyesColor = color;
		Util.setSetting(mSharedPrefRead, "KEY_PROTECT_EYES_COLOR", color);
	}

	public void changeProtectEyesIntensity(int intensity) {
		mProtectEyesIntensity = intensity;
		Util.setSetting(mSharedPrefRead, "KEY_PROTECT_EYES_INTENSITY", intensity);
	}

	public void changeProtectEyesDim(int dim) {
		mProtectEyesDim = dim;
		Util.setSetting(mSharedPrefRead, "KEY_PROTECT_EYES_DIM", dim);
	}

	public void changeProtectEyes(boolean mode) {
		mProtectEyes = mode;
		Util.setSetting(mSharedPrefRead, "KEY_PROTECT_EYES_MODE", mode);
	}

	public void changeReadNight(String fileName) {
		mReadNightStyleFile = fileName;
		Util.setSetting(mSharedPrefRead, "KEY_READ_NIGHT_PATH", fileName);
	}

	/**
	 * Stores the enum name, which load() reads back under "ReadMode".
	 */
	public void changeReadModeTo(ReadMode mode) {
		mReadMode = mode.name();
		Util.setSetting(mSharedPrefRead, "ReadMode", mReadMode);
	}

	/**
	 * Loads the style file, pushes its spacing values into cfg, and then records and persists the
	 * file name.
	 */
	public void changeStyleTo(String file, RenderConfig cfg) {
        mRead_Style = StyleSettings.load(file);
        cfg.setLineSpace(mRead_Style.lineSpace);
		cfg.setSectSpace(mRead_Style.sectSpace);
		cfg.setIndentChar(mRead_Style.indentChar);
        mUseStyle = file;
        Util.setSetting(mSharedPrefRead, "UseStyleFile", file);
    }

	/**
	 * Only the main font family is pushed, and only when the theme defines one.
	 * buildRenderConfig() also sets the English family in that case.
	 */
	public void changeThemeTo(String file, RenderConfig cfg) {
		mRead_Theme = ThemeSettings.load(file);
		cfg.setFontColor(mRead_Theme.fontColor);
		cfg.setBgColor(mRead_Theme.bgColor);
		cfg.setBgImgPath(mRead_Theme.bgImgPath);
		if (mRead_Theme.fontFamily != null) {
			cfg.setFontFamily(mRead_Theme.fontFamily);
		}
		cfg.isUseBgImgPath(mRead_Theme.useBgImg);
		mUseTheme = file;
		cfg.setThemePath(file);
		Util.setSetting(mSharedPrefRead, "UseThemeFile", file);
	}

	public void changeHVLayout(boolean isVLayout) {
		mIsVLayout = isVLayout;
		Util.setSetting(mSharedPrefRead, "KEY_HVLAYOUT", isVLayout);
	}

	public void changeLanguage(boolean traditionalChinese) {
		mLanguage = traditionalChinese;
		Util.setSetting(mSharedPrefRead, "KEY_LANGUAGE", traditionalChinese);
	}

	/**
	 * Reloads the layout for the given mode, then reapplies the margins, padding and page-curl
	 * flag, converted from inches to pixels. Only the file name is persisted, not the mode.
	 */
	public void changeLayoutTo(String file, int layoutMode, RenderConfig cfg) {
		mRead_Layout = LayoutSettings.load(file, layoutMode);
		cfg.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
		cfg.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
		cfg.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));
		cfg.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
		cfg.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
		cfg.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));
		cfg.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
		cfg.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
		cfg.setRealBook(mRead_Layout.realBook & mEnableRealBook);
		mUseLayout = file;
		Util.setSetting(mSharedPrefRead, "UseLayoutFile", file);
	}

	/**
	 * Reloads the current layout file with another mode. It persists nothing, so the next load()
	 * goes back to mode 0.
	 */
	public void changeLayoutModeTo(int newLayout, RenderConfig cfg) {
		mRead_Layout = LayoutSettings.load(mUseLayout, newLayout);
		cfg.setMarginTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginTop));
		cfg.setPaddingTop(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingTop));
		cfg.setMarginBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginBottom));
		cfg.setMarginLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginLeft));
		cfg.setMarginRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.marginRight));
		cfg.setPaddingBottom(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingBottom));
		cfg.setPaddingLeft(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingLeft));
		cfg.setPaddingRight(Util.inToPixel(APP.getAppContext(), mRead_Layout.paddingRight));
		cfg.setRealBook(mRead_Layout.realBook & mEnableRealBook);
	}

	public void changeEbk3CacheChapLen(int chaplen) {
		mEbk3CacheChapLen = chaplen;
		Util.setSetting(mSharedPrefRead, "Ebk3CacheChapLen", chaplen);
	}

	/** Comic bullet comments are shown (stored under "CartoonDanmuOpened", on by default). */
	public boolean isCartoonDanmuOpened() {
		// Without a preference handle the comic bullet comments count as shown.
		return mSharedPrefRead == null || mSharedPrefRead.getBoolean("CartoonDanmuOpened", true);
	}

	/** The reading background is dark (a light text colour on it). */
	public boolean isDeepBackGround() {
		// OR-ing in 0xFF000000 makes the colour opaque, so the luminance is judged from RGB alone.
		// Image backgrounds are never counted as dark.
		return mRead_Theme != null && !mRead_Theme.useBgImg
				&& androidx.core.graphics.ColorUtils.calculateLuminance(mRead_Theme.bgColor | 0xFF000000) < 0.5;
	}

	public void changeBrightnessTo(float brightness) {
		mBrightness = brightness;
		Util.setSetting(mSharedPrefRead, "Brightness", mBrightness);
	}

	public void changeTTSModeTo(int mode) {
		mTTSMode = mode;
		Util.setSetting(mSharedPrefRead, "TTSMode", mode);
	}


	/**
	 * Does not check the level range. cfg gets the new level, and "FontSizeLevel" is saved, which
	 * makes load() skip the legacy inch conversion.
	 */
	public void changeFontSizeTo(int level, RenderConfig cfg) {
		mFontSizeLevel = level;
		LOG.d("changeFontSize: fontSize = " + mFontSize + ", value = " + level);
		cfg.setFontSizeLevel(mFontSizeLevel);
		Util.setSetting(mSharedPrefRead, "FontSizeLevel", mFontSizeLevel);
	}
	
	public void changeFontFamilyTo(String fontFamily, RenderConfig cfg) {
		mFontFamily = fontFamily;
		cfg.setFontFamily(fontFamily);
		Util.setSetting(mSharedPrefRead, "DayFontFamily", fontFamily);
	}

	public void changeFontEnFamilyTo(String fontFamily, RenderConfig cfg) {
		mFontEnFamily = fontFamily;
		cfg.setFontEnFamily(fontFamily);
		Util.setSetting(mSharedPrefRead, "DayFontEnFamily", fontFamily);
	}

	public void changeFontThFamilyTo(String fontFamily, RenderConfig cfg) {
		mFontThFamily = fontFamily;
		cfg.setFontThFamily(fontFamily);
		Util.setSetting(mSharedPrefRead, "DayFontThFamily", fontFamily);
	}

	/**
	 * The other-language font type is saved to preferences and copied to mFontOtherType in
	 * memory.
	 */
	public void changeFontOtherFamilyTo(int languageType,String languageFamily, RenderConfig cfg) {
		// The family and type are updated together in memory, in cfg and under the two
		// "DayFontOt…" keys.
		mFontOtherFamily = languageFamily;
		mFontOtherType = languageType;
		cfg.setFontOther(languageType,languageFamily);
		Util.setSetting(mSharedPrefRead, "DayFontOtType",languageType);
		Util.setSetting(mSharedPrefRead, "DayFontOtFamily", languageFamily);
	}

	public void changeAutoScrollEffectTo(int effect) {
		mAutoScrollMode = effect;
		Util.setSetting(mSharedPrefRead, "AutoScrollMode", mAutoScrollMode);
	}

	public void changeAutoScrollSpeedTo(int speed) {
		mAutoScrollSpeed = speed;
		Util.setSetting(mSharedPrefRead, "AutoScrollSpeed", mAutoScrollSpeed);
	}

	public void enableAutoBrightness(boolean mode) {
		mEnableAutoBrightness = mode;
		Util.setSetting(mSharedPrefRead, "AutoBrightness", mEnableAutoBrightness);
	}

	public void enableChmZoom(boolean param) {
		mEnableChmZoom = param;
		Util.setSetting(mSharedPrefRead, "EnableChmZoom", mEnableChmZoom);
	}

	public void enableTwoPage(boolean param) {
		mEnableTwoPage = param;
		Util.setSetting(mSharedPrefRead, "EnableTwoPage", mEnableTwoPage);
	}

	public void enableRestMind(boolean param) {
		mEnableRestMind = param;
		Util.setSetting(mSharedPrefRead, "EnableRestMind", mEnableRestMind);
	}

	public void enableIndent(boolean param) {
		mEnableIndent = param;
		Util.setSetting(mSharedPrefRead, "EnableIndent", mEnableIndent);
	}

	public void enableVolumeKey(boolean param) {
		mEnableVolumeKey = param;
		Util.setSetting(mSharedPrefRead, "VolumeKey", mEnableVolumeKey);
	}

	public void enableFullScreenNextPage(boolean param) {
		mEnableFullScreenNextPage = param;
		Util.setSetting(mSharedPrefRead, "EnableFullScreenNextPage", mEnableFullScreenNextPage);
	}

	public void enableCustomLightUp(boolean param) {
		mEnableCustomLightUp = param;
		Util.setSetting(mSharedPrefRead, "EnableCustomLightUp", mEnableCustomLightUp);
	}

	public void changeCustomLightUpTimeTo(int param) {
		mCustomLightUpTime = param;
		Util.setSetting(mSharedPrefRead, "CustomLightUpTime", mCustomLightUpTime);
	}

	/**
	 * @param value
	 *            true-显示，false-不显示
	 */
	public void enableShowLastLine(boolean value) {
		mEnableShowLastLine = value;
		Util.setSetting(mSharedPrefRead, "ShowLastLine", value);
	}

	public void enableShowBatteryNumber(boolean param) {
		mEnableShowBatteryNumber = param;
		Util.setSetting(mSharedPrefRead, "EnableShowBatteryNumber", mEnableShowBatteryNumber);
	}

	public void enableCartoonDoubleClickZoom(boolean mode) {
		mCartoonDoubleClickZoomable = mode;
		Util.setSetting(mSharedPrefRead, "DclickZoomable", mCartoonDoubleClickZoomable);
	}

	public void enableCartoonNetworkAlert(boolean enable) {
		mCartoonNetAlertEnable = enable;
		Util.setSetting(mSharedPrefRead, "cartoon_net_alert", mCartoonNetAlertEnable);
	}

	public void enableCartoonBottomInfo(boolean enable) {
		mCartoonBottomInfoEnable = enable;
		Util.setSetting(mSharedPrefRead, "cartoon_bottom_info", mCartoonBottomInfoEnable);
	}

	public void enableCartoonSensorEnable(boolean enable) {
		mCartoonSensorEnable = enable;
		Util.setSetting(mSharedPrefRead, "SensorEnable", mCartoonSensorEnable);
	}

	public void setCartoonReadMode(int mode) {
		mCartoonReadMode = mode;
		Util.setSetting(mSharedPrefRead, "CartoonReadMode", mode);
	}

	public void setComicReadMode(int mode) {
		mComicReadMode = mode;
		Util.setSetting(mSharedPrefRead, "ComicReadMode", mode);
	}

	/**
	 * @param mode
	 *            1 时按页码显示位置
	 */
	public void changeReadProgStyleTo(int mode) {
		mCustomReadProgStyle = mode;
		// Only mode 1 enables display by page number, and both derived keys are saved so that
		// load() restores them consistently.
		mEnableShowPositionByPage = mCustomReadProgStyle == 1;
		Util.setSetting(mSharedPrefRead, "CustomReadProgStyle", mCustomReadProgStyle);
		Util.setSetting(mSharedPrefRead, "EnableShowPositionByPage", mEnableShowPositionByPage);
	}

	/**
	 * 切换书籍翻页效果
	 * 
	 */
	public void changeTurnBookEffectTo(int effect) {
		mBookEffectMode = effect;
		Util.setSetting(mSharedPrefRead, "BookEffectMode", mBookEffectMode);
	}

	public void setEnableAutoTurnPage(boolean enable) {
		mAutoTurnPage = enable;
		Util.setSetting(mSharedPrefRead, "AutoTurnPage", mAutoTurnPage);
	}

	public void setIndentLength(float indentLength) {
		mIndentLength = indentLength;
		Util.setSetting(mSharedPrefRead, "IndentChar", mIndentLength);
	}

	/**
	 * Needs both device support for immersive mode and the user's switch. load() forces the switch
	 * off on restricted builds.
	 */
	public boolean isImmersive() {
		return DeviceInfor.isCanImmersive(APP.getAppContext()) && mEnableShowImmersive;
	}

	public void enableShowImmersive(boolean enable) {
		mEnableShowImmersive = enable;
		Util.setSetting(mSharedPrefRead, "EnableShowImmersive", enable);
	}


	public void enableOpenGL(boolean enable) {
		mEnableOpenGL = enable;
		Util.setSetting(mSharedPrefRead, "EnableOpenGL", mEnableOpenGL);
	}

	public void enableRealBook(boolean enable) {
		mEnableRealBook = enable;
		Util.setSetting(mSharedPrefRead, "EnableRealBook", mEnableRealBook);
	}

	/**
	 * 是否显示批注
	 */
	public void enableAnnotation(boolean enable) {
		mEnableShowAnnotation = enable;
		Util.setSetting(mSharedPrefRead, "KEY_READ_ENABLE_ANNOTATION", mEnableShowAnnotation);
	}

	public void enableShowTopInfoBar(boolean enable) {
		mEnableShowTopInfobar = enable;
		Util.setSetting(mSharedPrefRead, "EnableShowTopInfoBar", mEnableShowTopInfobar);
	}

	public void enableShowBottomInfoBar(boolean enable) {
		mEnableShowBottomInfobar = enable;
		Util.setSetting(mSharedPrefRead, "EnableShowBottomInfoBar", mEnableShowBottomInfobar);
	}

	public void enableShowSysBar(boolean enable) {
		mEnableShowSysBar = enable;
		Util.setSetting(mSharedPrefRead, "EnableShowSysBar", mEnableShowSysBar);
	}

	public void enablePullUpBack(boolean enable) {
		mEnablePullUpBack = enable;
		Util.setSetting(mSharedPrefRead, "EnablePullUpBack", mEnablePullUpBack);
	}

	public void enableShowPositionByPage(boolean enable) {
		mEnableShowPositionByPage = enable;
		Util.setSetting(mSharedPrefRead, "EnableShowPositionByPage", mEnableShowPositionByPage);
	}

	public void changeRestMindTimeTo(int time) {
		mRestMindTime = time;
		Util.setSetting(mSharedPrefRead, "RestMindTime", time);
	}

	public void changeScreenDirctionTo(int direct) {
		mScreenDirection = direct;
		Util.setSetting(mSharedPrefRead, "ScreenDirection", direct);
	}

	public void setBookShelfSortMode(int sort) {
		mBookShelfSortMode = sort;
		Util.setSetting(mSharedPrefRead, "BookShelfSortMode", mBookShelfSortMode);
	}

	public void changeTTSVoiceLocalTo(String key) {
		mTTSVoiceL = key;
		Util.setSetting(mSharedPrefRead, "TTSVoiceL", key);

	}

	public void changeTTSVoiceOnlineTo(String key) {
		mTTSVoiceO = key;
		Util.setSetting(mSharedPrefRead, "TTSVoiceO", key);
	}

	/** Voice of the current TTS mode: mode 0 reads with a local voice, the others online. */
	public String getTTSVoiceId() {
		// The same mode test chooses the voice name in getTTSVoiceName(), so the ID and the name
		// always come from the same side.
		return mTTSMode == 0 ? mTTSVoiceL : mTTSVoiceO;
	}

	public String getTTSVoiceName() {
		return mTTSMode == 0 ? mTTSNameL : mTTSNameO;
	}

	public void changeTTSVoiceNameLocalTo(String name) {
		mTTSNameL = name;
		Util.setSetting(mSharedPrefRead, "TTSNameL", name);
	}

	public void changeTTSVoiceNameOnlineTo(String name) {
		mTTSNameO = name;
		Util.setSetting(mSharedPrefRead, "TTSNameO", name);
	}

	public void changeNeightBrightnessTo(float brightness) {
		mBrightnessForNight = brightness;
		Util.setSetting(mSharedPrefRead, "BrightnessForNight", brightness);
	}

	public void enableNeightAutoBrightness(boolean enable) {
		mEnableAutoBrightnessForNight = enable;
		Util.setSetting(mSharedPrefRead, "AutoBrightnessForNight", enable);
	}

	public void changeReadProgressModeTo(int mode) {
		mCustomReadProgressMode = mode;
		Util.setSetting(mSharedPrefRead, "CustomReadProgressMode", mode);
	}

	public void changeSendIdeaOnlyForself(boolean onlySelf) {
		mEnableSendIdeaOnlyForself = onlySelf;
		Util.setSetting(mSharedPrefRead, "SendIdeaOnlyForself", onlySelf);
	}

	public void changeTTSRestMindTime(int mTTSTimeCount) {
		mTTSRestMindTime = mTTSTimeCount;
		Util.setSetting(mSharedPrefRead, "TTSRestMindTime", mTTSRestMindTime);
	}

	public void changeTTSExitTimeout(int mTTSExitTimeout) {
		this.mTTSExitTimeout = mTTSExitTimeout;
		Util.setSetting(mSharedPrefRead, "TTSExitTimeout", this.mTTSExitTimeout);
	}

	public void changeTTSSpeedTo(int mode) {
		mTTSSpeed = mode;
		Util.setSetting(mSharedPrefRead, "TTSSpeed", mode);
	}

	/**
	 * 设置对齐方式
	 */
	public void setAlignment(int value) {
		mAlignment = value;
		Util.setSetting(mSharedPrefRead, "Alignment", mAlignment);
	}

	public void changeAutoCloud(boolean enable) {
		mEnableAutoCloud = enable;
		Util.setSetting(mSharedPrefRead, "AutoCloudSysch", mEnableAutoCloud);

	}

	/**
	 * Packs the current switches into the FLAG_* bit mask. The OpenGL bit is always set, and the
	 * immersive switch sets the SYSBAR bit. Calling this runs isNightMode(), which also updates
	 * HighLighter.
	 */
	public int getEnableFlag() {
		int flag = 0
				| (mEnableRealBook ? FLAG_ENABLE_REALBOOK : 0)
				| FLAG_ENABLE_OPENGL
				| (mEnableTwoPage ? FLAG_ENABLE_TWO_PAGE : 0)
				| (mEnableShowSysBar ? FLAG_ENABLE_SHOW_SYSBAR : 0)
				| (mEnableShowImmersive ? FLAG_ENABLE_SHOW_SYSBAR : 0)
				| (mEnableShowTopInfobar ? FLAG_ENABLE_SHOW_TOPINFOBAR : 0)
				| (mEnableShowBottomInfobar ? FLAG_ENABLE_SHOW_BOTTOMINFOBAR : 0)
				| (mEnableVolumeKey ? FLAG_ENABLE_TURN_PAGE_VOLUMEKEY : 0)
				| (mEnableFullScreenNextPage ? FLAG_ENABLE_TURN_PAGE_FULLSCREEN : 0)
				| (mEnableIndent ? FLAG_ENABLE_INDENT : 0)
				| (isNightMode() ? FLAG_ENABLE_NIGHTMODE : 0)
				| (isImmersive() ? FLAG_ENABLE_IMMERSIVE : 0);
		// Example with load() defaults on a light theme, volume keys on and no immersive support:
		// 0x0001 | 0x0010 | 0x0020 | 0x0040 | 0x0100 = 0x0171.
		return flag;
	}
}
