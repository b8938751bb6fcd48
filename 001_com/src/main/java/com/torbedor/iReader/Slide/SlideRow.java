/*
 * Holds one sidebar entry's display fields and an optional list of PluginInfo children. The list
 * is created only on the first add, so every reader treats a null list as empty, and get returns
 * null rather than throwing. isPlugin compares mSlideType with SLIDE_TYPE_PLUGIN.
 */
package com.torbedor.iReader.Slide;

import app.slide.PluginInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class SlideRow implements Serializable
{
    public static final int SLIDE_TYPE_DEFAULT = 0;
    public static final int SLIDE_TYPE_PLUGIN = 1;
	public String mName;
	public String mIconURL;
	public String mSlideBarType;
	public String mURL;
	//侧切栏简介..
	public String mIntroduce;
	public String mKey = "";
	public String mIconName;
	public ArrayList<PluginInfo> mArrayList;

	public int mSlideType;

	public SlideRow(String name, String iconUrl, String iconName)
	{
		mName = name;
		mIconURL = iconUrl;
		mIconName = iconName;
	}

	/**
	 * Takes iconName before iconUrl, unlike the three-argument constructor; the delegating call
	 * swaps them back into that constructor's order.
	 */
	public SlideRow(String name, String iconName, String iconUrl, String URL, String introduce, String key,
					String slideBarType)
	{
		this(name, iconUrl, iconName);
		mURL = URL;
		mIntroduce = introduce;
		mKey = key;
		mIconName = iconName;
		mSlideBarType = slideBarType;
	}

	public void add(PluginInfo child)
	{
		if (mArrayList == null)
		{
			mArrayList = new ArrayList<PluginInfo>();
		}

		mArrayList.add(child);
	}

	/**
	 * With two children, get(2) or get(-1) returns null, and so does any index when the list is
	 * missing or empty.
	 */
	public PluginInfo get(int iPos)
	{
		PluginInfo mLayout = null;
		if (isEmpty())
		{
			return mLayout;
		}
		if (iPos >= 0 && iPos < getChildrenSize())
		{
			mLayout = mArrayList.get(iPos);
		}
		return mLayout;

	}

	public int getChildrenSize()
	{
		return mArrayList == null ? 0 : mArrayList.size();
	}

	public boolean isEmpty()
	{
        return mArrayList == null || mArrayList.isEmpty();
	}

	public boolean isPlugin()
	{
		return mSlideType == SLIDE_TYPE_PLUGIN;
	}
}
