/*
 * Builds a vertical tab strip: setTabs inflates one h_scroll_animation view per Aliquot into a
 * horizontal container and adds a thin colored ImageView below it as the indicator. A tab click
 * calls moveIndicator, which slides the indicator with a TranslateAnimation, updates currentIndex
 * and the content descriptions, and then reports currentIndex to TabSwitchListener. currentIndex
 * is the tab the indicator now marks, and selectedIndex is the tab where the indicator was laid
 * out, which serves as the origin for animation offsets. setTabs must run before any click or
 * moveIndicator call, since both use tabContainer and indicator.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

public class HLineSwitchAnimation extends LinearLayout
{
	/** Told the index of the tab switched to. */
	public interface TabSwitchListener {
		void onTabSelected(int index);
	}

	public int								currentIndex	= 0;
	/**
	 * Defaults to 1dp; change it through setLineHeight before setTabs, because setTabs reads it
	 * when sizing the indicator.
	 */
	public int								lineHeight		= Util.dipToPixel(getContext(), 1);
	public TabSwitchListener		switchListener;

	public HLineSwitchAnimation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HLineSwitchAnimation(Context context)
	{
		super(context);
	}

	public void setLineHeight(int height)
	{
		this.lineHeight = height;
	}

	public void setListenerSwitchTab(TabSwitchListener switchListener_)
	{
		switchListener = switchListener_;
	}

	public View.OnClickListener	tabClickListener	= new View.OnClickListener()
												{

														@Override
														public void onClick(View v)
														{
															// The tag is the tab's position, set in setTabs.
															int index = (Integer) v.getTag();
															moveIndicator(index);
															if (switchListener != null)
															{
																switchListener.onTabSelected(currentIndex);
															}
														}
													};

	public LinearLayout					tabContainer;
	public ImageView						indicator;

	/**
	 * Lays out 50dp tabs with the indicator at left margin 0; selectedIndex keeps its initial 0.
	 * Tab 0 gets the "on" content description and the others "off".
	 */
	public void setTabs(ArrayList<Aliquot> commits_, int indicatorColor)
	{
		this.setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 50));
		tabContainer = new LinearLayout(getContext());
		// Weight 1 with MATCH_PARENT width makes the tabs share the row equally.
		l.weight = 1.0f;
		l.gravity = Gravity.CENTER;
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		int childCount = commits_ == null ? 0 : commits_.size();
		for (int i = 0; i < childCount; i++)
		{
			Aliquot commitDate = commits_.get(i);
			FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.h_scroll_animation, null);
			TextView btnView = (TextView) rootView.findViewById(R.id.scroll_h_item);
			if (!TextUtils.isEmpty(commitDate.mContent))
			{
				btnView.setText(commitDate.mContent);
			}
			if (commitDate.mBackgroundId !=0 )
			{
				btnView.setBackgroundResource(commitDate.mBackgroundId);
			}
			if (commitDate.mAliquotColor != 0)
			{
				btnView.setTextColor(commitDate.mAliquotColor);
			}

			rootView.setTag(i);
			rootView.setOnClickListener(tabClickListener);
			tabContainer.addView(rootView, l);
			if (i == 0)
			{
				Util.setContentDesc(rootView, "bg_color_tab/on");
			}
			else
			{
				Util.setContentDesc(rootView, "font_color_tab/off");
			}
		}
		addView(tabContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		DisplayMetrics dm = APP.getDisplayMetrics(this.getContext());
		indicator = new ImageView(getContext());
		// The indicator spans one tab's share of the screen width; for example, 1080 px over 3
		// tabs gives 360 px. Math.max prevents division by zero for an empty list.
		LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(dm.widthPixels / Math.max(childCount, 1), lineHeight);
		// A negative top margin equal to the line height pulls the indicator up to overlap the
		// bottom edge of the tab row.
		l2.topMargin = -lineHeight;
		indicator.setLayoutParams(l2);
		indicator.setBackgroundColor(indicatorColor);
		addView(indicator, l2);
	}

	public int	selectedIndex;

	/**
	 * Same build with 45dp tabs, no content descriptions, and the indicator starting at tab
	 * current.
	 */
	public void setTabs(ArrayList<Aliquot> commits_, int indicatorColor, int current)
	{
		this.setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 45));
		tabContainer = new LinearLayout(getContext());
		l.weight = 1.0f;
		l.gravity = Gravity.CENTER;
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		int childCount = commits_ == null ? 0 : commits_.size();
		for (int i = 0; i < childCount; i++)
		{
			Aliquot commitDate = commits_.get(i);
			FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.h_scroll_animation, null);
			TextView btnView = (TextView) rootView.findViewById(R.id.scroll_h_item);
			if (!TextUtils.isEmpty(commitDate.mContent))
			{
				btnView.setText(commitDate.mContent);
			}
			if (commitDate.mBackgroundId !=0 )
			{
				btnView.setBackgroundResource(commitDate.mBackgroundId);
			}
			if (commitDate.mAliquotColor != 0)
			{
				btnView.setTextColor(commitDate.mAliquotColor);
			}

			rootView.setTag(i);
			rootView.setOnClickListener(tabClickListener);
			tabContainer.addView(rootView, l);
		}
		addView(tabContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		DisplayMetrics dm = APP.getDisplayMetrics(this.getContext());
		indicator = new ImageView(getContext());
		LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(dm.widthPixels / Math.max(childCount, 1), lineHeight);
		l2.topMargin = -lineHeight;
		// An out-of-range index is clamped to the last tab; for example, 3 tabs and current 5
		// gives 2, so with 1080 px the left margin is 360 × 2 = 720.
		if (current >= childCount)
		{
			current = childCount - 1;
		}
		l2.leftMargin = dm.widthPixels / Math.max(childCount, 1) * current;
		this.currentIndex = current;
		this.selectedIndex = current;
		indicator.setLayoutParams(l2);
		indicator.setBackgroundColor(indicatorColor);
		addView(indicator, l2);
	}

	private void updateTabColors()
	{
		// Only the first two tabs are described. Index 1 marks the second tab "on", and any other
		// index marks the first tab "on".
		if (tabContainer.getChildCount() < 2)
		{
			return;
		}

		if (currentIndex == 1)
		{
			Util.setContentDesc(tabContainer.getChildAt(0), "bg_color_tab/off");
			Util.setContentDesc(tabContainer.getChildAt(1), "font_color_tab/on");
		}
		else
		{
			Util.setContentDesc(tabContainer.getChildAt(0), "bg_color_tab/on");
			Util.setContentDesc(tabContainer.getChildAt(1), "font_color_tab/off");
		}
	}

	public synchronized void moveIndicator(int index)
	{
		// The measured width is valid only after layout, so calling this earlier animates by 0.
		int width = indicator.getMeasuredWidth();
		// offsets are relative to the tab where the indicator was first laid out
		Animation animation = new TranslateAnimation((currentIndex - selectedIndex) * width, (index - selectedIndex)
				* width, 0f, 0f);
		currentIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		indicator.startAnimation(animation);
		updateTabColors();
	}
}
