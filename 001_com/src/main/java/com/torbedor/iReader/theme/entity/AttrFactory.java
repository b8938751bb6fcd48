/*
 * Maps an attribute name to the ThemeAttr subclass that can reapply it later. The resulting object
 * records the resource id along with its entry name and type name. isSupportedAttr filters which
 * names are taken into account at all; it accepts layout_width, layout_height and paddingTop only
 * for views created in code.
 */
package com.torbedor.iReader.theme.entity;

import android.content.Context;

import app.theme.attr.ThemeAbsListAttr;
import app.theme.attr.ThemeAttr;
import app.theme.attr.ThemeBackgroundAttr;
import app.theme.attr.ThemeBottomPaddingAttr;
import app.theme.attr.ThemeImageDrawableAttr;
import app.theme.attr.ThemeLayoutHeightAttr;
import app.theme.attr.ThemeLayoutWidthAttr;
import app.theme.attr.ThemeListDividerAttr;
import app.theme.attr.ThemeStringRefAttr;
import app.theme.attr.ThemeTextColorAttr;
import app.theme.attr.ThemeTextColorStateAttr;
import app.theme.attr.ThemeTopPaddingAttr;
import app.theme.attr.ThemeVisibilityAttr;

public class AttrFactory {
	/**
	 * These names are compared case-sensitively with equals, except src in isSupportedAttr.
	 */
	public final static String BACKGROUND = "background";
    public final static String TEXT_COLOR = "textColor";
    public final static String COLOR_CONTROL_ACTIVATED = "colorControlActivated";
    public final static String LIST_SELECTOR = "listSelector";
	public static final String DIVIDER = "divider";
	public static final String SRC = "src";
	

    /**
     * paddingBottom is accepted for every view, while layout_width, layout_height and paddingTop
     * pass isSupportedAttr only for anonymous views.
     */
    public final static String LAYOUT_HEIGHT = "layout_height";
    public final static String LAYOUT_WIDTH = "layout_width";
    public final static String PADDING_BOTTOM = "paddingBottom";
    public final static String PADDING_TOP = "paddingTop";
	
	/**
	 * 动态修改view的一个属性
	 */
	public final static String DYNCBACKGROUND = "dyncBackground";
	
	
	/**
	 * 根据属性名称，获取相应的属性对象
	 * 
	 * @param name
	 *            属性名称
	 * @param resid
	 *            属性资源id
	 * @return 不支持的属性返回null
	 */
	public static ThemeAttr get(Context context, final String name, final int resid) {
		ThemeAttr attr = null;
		// Both names are resolved before the attribute name is checked, so an invalid resid throws
		// Resources.NotFoundException even for an unsupported name. For a colour resource,
		// attrType is the type name "color" and rawValue is the entry name.
		final String rawValue = context.getResources().getResourceEntryName(resid);
		final String attrType = context.getResources().getResourceTypeName(resid);
		if (BACKGROUND.equals(name)) {
			attr = new ThemeBackgroundAttr();
			
		} else if (TEXT_COLOR.equals(name)) {
			// textColor gets a colour-state attribute, while colorControlActivated below gets a
			// plain text-colour attribute.
			attr = new ThemeTextColorStateAttr();

		} else if (COLOR_CONTROL_ACTIVATED.equals(name)) {
			attr = new ThemeTextColorAttr();

		} else if (LIST_SELECTOR.equals(name)) {
			attr = new ThemeAbsListAttr();

		} else if (DIVIDER.equals(name)) {
			attr = new ThemeListDividerAttr();

		} else if (SRC.equals(name)) {
			attr = new ThemeImageDrawableAttr();

		} else if (LAYOUT_HEIGHT.equals(name)) {
			attr = new ThemeLayoutHeightAttr();

		} else if (LAYOUT_WIDTH.equals(name)) {
			attr = new ThemeLayoutWidthAttr();

		} else if (PADDING_TOP.equals(name)) {
			attr = new ThemeTopPaddingAttr();

		} else if (PADDING_BOTTOM.equals(name)) {
			attr = new ThemeBottomPaddingAttr();
		} else if ("dyncVisible".equals(name)) {
			attr = new ThemeVisibilityAttr();

		} else if (DYNCBACKGROUND.equals(name)) {
			attr = new ThemeStringRefAttr();

		} else {
			// Returns before the fields below are filled, so an unknown name yields null rather
			// than a half-filled object.
			return null;
		}
		
		attr.attrName = name;
		attr.resId = resid;
		attr.rawValue = rawValue;
		attr.attrType = attrType;
		return attr;
	}

	/**
	 * 检查是否是当前框架支持的属性，如果不支持直接忽略
	 * 
	 * @param name
	 * @param isAnonymous
	 *            是否是匿名View(通过代码创建的View)
	 */
	public static boolean isSupportedAttr(String name, boolean isAnonymous) {
		// For anonymous views, layout_width, layout_height and paddingTop are accepted in addition
		// to the list below; inflated views get only that list.
		if (isAnonymous) {
			if (LAYOUT_WIDTH.equals(name) || LAYOUT_HEIGHT.equals(name) || PADDING_TOP.equals(name)) {
				return true;
			}
		}

		// src matches in any letter case, while every other name here must match exactly.
		return PADDING_BOTTOM.equals(name)
		        || BACKGROUND.equals(name) 
		        || TEXT_COLOR.equals(name) 
				|| COLOR_CONTROL_ACTIVATED.equals(name) 
				|| LIST_SELECTOR.equals(name) 
				|| DIVIDER.equals(name) 
				|| SRC.equalsIgnoreCase(name);
	}


}
