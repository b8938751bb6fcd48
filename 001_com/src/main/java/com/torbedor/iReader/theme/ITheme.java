/*
 * Contract for skin management: loading theme XML, switching skins, adding, updating and deleting
 * themes by name, checking the default skin, and resolving drawables and colors by id.
 */
package com.torbedor.iReader.theme;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.APP;

public interface ITheme {
	static final String FLAG_APPLY_SKIN = "apply_skin_flag";
	/**
	 * Both names are read from app string resources once, when the interface is first initialized.
	 */
	static final String DEFAULT_SKIN_NAME = APP.getString(R.string.theme_default_title);
	static final String WHITE_SKIN_NAME = APP.getString(R.string.theme_default_title);

	/**
	 * 加载主题 XML
	 */
	public boolean loadThemeCheckXML(int xmlId);

	/**
	 * 根据皮肤名称切换皮肤
	 */
	public void doSkin(String skinName);

	public void addThemeByThemeName(String skinName);

	public void updateThemeByThemeName(String skinName);

	public void deleteThemeByThemeName(String skinName);

	/**
	 * 当前是否为默认皮肤
	 */
	public boolean isCurrDefaultSkin(String skinName);

	public void initVersion(String themeName);

	public android.graphics.drawable.Drawable theme(int id);

	public int loadColor(int id);
}
