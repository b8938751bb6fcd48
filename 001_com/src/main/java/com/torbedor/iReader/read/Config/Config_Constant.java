/*
 * Holds fixed bounds for reading style and layout spacing, plus string names of the reading themes
 * and of default style and layout files per device.
 */
package com.torbedor.iReader.read.Config;

public class Config_Constant {
	/**
	 * Style distance limits; in each MIN/MAX pair here MIN stays below MAX, 4 to 15 for style.
	 */
	public static final int READ_STYLE_MAX_DISTANCE = 15;
	public static final int READ_STYLE_MIN_DISTANCE = 4;
	/**
	 * Layout section distance runs from 3 to 12.
	 */
	public static final int READ_LAYOUT_MAX_SECTION_DISTANCE = 12;
	public static final int READ_LAYOUT_MIN_SECTION_DISTANCE = 3;

	/**
	 * ROM distance bounds run from 1 to 10.
	 */
	public static final int READ_LAYOUT_MIN_ROM_DISTANCE = 1;
	public static final int READ_LAYOUT_MAX_ROM_DISTANCE = 10;

	/**
	 * 阅读主题
	 */
	public static final String THEME_BG1 = "theme_bg1";
	public static final String THEME_BG2 = "theme_bg2";
	public static final String THEME_BG3 = "theme_bg3";
	public static final String THEME_BG_HUYAN = "theme_bg_huyan";
	public static final String DEFAULT_THEME_FILE = "theme_pager";

	/**
	 * 阅读样式
	 */
	public static final int MAGNIFICATION_STYLE = 100; // 100倍
	/**
	 * These three names equal the default layout names below, so style and layout defaults point
	 * at the same files.
	 */
	public static final String DEFAULT_STYLE_PHONE_FILE = "theme_layout_phone35_chuban";
	public static final String DEFAULT_STYLE_PAD_100_FILE = "theme_layout_pad100";
	public static final String DEFAULT_STYLE_PAD_70_FILE = "theme_layout_pad70";

	/**
	 * 阅读排版
	 */
	public static final int MAGNIFICATION_LAYOUT = 10; // 10倍
	public static final String DEFAULT_LAYOUT_PHONE_FILE = "theme_layout_phone35_chuban";
	public static final String DEFAULT_LAYOUT_PAD_100_FILE = "theme_layout_pad100";
	public static final String DEFAULT_LAYOUT_PAD_70_FILE = "theme_layout_pad70";

}
