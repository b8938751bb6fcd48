/*
 * Shows a horizontally scrollable row of tab titles with an underline indicator that follows page
 * scrolling. setTabTitles builds one equal-width TextView per ChannelItem and records each title's
 * measured text width. onPageScrolled uses those widths to place and size the indicator, scrolls
 * the row to keep it visible, and invalidates so that dispatchDraw paints the line at the lineY
 * found in onMeasure. Tab clicks are reported by index through OnTabClickListener, and
 * setSelectedTab recolors the old and new selected titles. initViews, run from onFinishInflate,
 * must finish before setTabTitles, because it finds the container and creates textWidths and the
 * paints.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import channel.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部导航Tab栏
 */
public class OnlineNavTabLayout extends HorizontalScrollView implements View.OnClickListener
{

	private LinearLayout tabContainer;
	/**
	 * 当前tab
	 */
	private int currentIndex;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 每个tab的宽度
	 */
	private int tabWidth;
	/**
	 * tab文字两侧间距
	 */
	private int itemPadding;

	public OnlineNavTabLayout(Context context)
	{
		super(context);
	}

	public OnlineNavTabLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	private Paint linePaint;
	private Paint borderPaint;
	private int lineY;
	private int lineWidth;

	/**
	 * Left x and width of the underline in container coordinates, set only by onPageScrolled.
	 * Width starts at 0, so no line is visible before the first call.
	 */
	private int indicatorX;
	private int indicatorY;

	private int indicatorWidth;
	private int strokeWidth;

	/**
	 * Pixel width of each title measured at 14sp, by tab index. All indicator geometry comes from
	 * these, not from the 13.5 text size the tabs render with.
	 */
	private List<Integer> textWidths;

	/**
	 * tab数量
	 */
	private int tabCount;

	public interface OnTabClickListener
	{
		void onTabClick(int index);
	}

	private OnTabClickListener navTabScrollListener;

	public void setNavTabScrollListener(OnTabClickListener navTabScrollListener)
	{
		this.navTabScrollListener = navTabScrollListener;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The container child only exists once inflation is done, so lookup and setup happen here
		// rather than in the constructors.
		initViews();
	}

	private void initViews()
	{
		tabContainer = (LinearLayout) findViewById(R.id.online_tab_container);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);

		indicatorX = 0;
		lineWidth = Util.dipToPixel(getContext(), 2);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(getResources().getColor(R.color.public_white));
		linePaint.setTextSize(Util.sp2px(getContext(), 14.0f));

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.FILL);
		strokeWidth = 1;
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setColor(getResources().getColor(R.color.online_guide_background_stroke));
		itemPadding = Util.dipToPixel(getContext(), 10);
		textWidths = new ArrayList<Integer>();
	}

	public void setTabTitles(List<ChannelItem> tabTitles)
	{
		// A null or empty list keeps the existing tabs and widths unchanged.
		if (tabTitles == null || tabTitles.size() == 0)
		{
			return;
		}

		tabCount = tabTitles.size();

		tabContainer.removeAllViews();

		screenWidth = DeviceInfor.DisplayWidth();
		// Equal share of the screen, e.g. 1080 / 4 = 270. It is widened only if the longest title
		// plus padding on both sides is larger: with a 100px title and 30px padding that is 160,
		// so 270 stays.
		tabWidth = screenWidth / tabTitles.size();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(Util.sp2px(getContext(), 14.0f));

		textWidths.clear();
		int maxTextWidth = 0;
		for (int i = 0; i < tabTitles.size(); i++)
		{
			float measureText = paint.measureText(tabTitles.get(i).getTitle());
			textWidths.add((int) measureText);
			if (measureText > maxTextWidth)
			{
				maxTextWidth = (int) measureText;
			}
		}

		// 最长字+padding
		int widthAddPadding = maxTextWidth + itemPadding * 2;
		// 如果小于屏幕宽度,则使用均分屏幕 平分tab,否则用最长字的宽
		if (widthAddPadding > tabWidth)
		{
			tabWidth = widthAddPadding;
		}

		for (int i = 0; i < tabTitles.size(); i++)
		{
			TextView tab = new TextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
			tab.setLayoutParams(layoutParams);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColor(R.color.bookshelf_text_color));
			tab.setTextSize(13.5f);
			// 字体粗体
			tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tab.setText(tabTitles.get(i).getTitle());

			tab.setTag(i);
			tab.setOnClickListener(this);
			tab.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
			tabContainer.addView(tab);
		}
		// Rebuilding resets the stored current index but not selectedIndex or the indicator
		// position.
		currentIndex = 0;
	}

	public void onPageScrolled(int position, final float positionOffset)
	{
		// Interpolates between tab position and the next one. With tab lefts 325 and 605, widths
		// 160 and 140, and offset 0.5, the result is x = 325 + 280*0.5 = 465 and width = 160 -
		// 20*0.5 = 150.
		final int offsetX = getTabLeft(position);
		int upWidth = getTabWidth(position);
		if (positionOffset == 0)
		{
			indicatorX = offsetX;
			indicatorWidth = upWidth;
		} else
		{
			if (position + 1 < textWidths.size())
			{
				final int downOffsetX = getTabLeft(position + 1);
				int downWidth = getTabWidth(position + 1);
				indicatorX = (int) (offsetX + (downOffsetX - offsetX) * positionOffset);
				indicatorWidth = (int) (upWidth + (downWidth - upWidth) * positionOffset);
			} else
			{
				// A nonzero offset with no following tab leaves the indicator and scroll as they
				// were.
				return;
			}
		}

		// Scrolling only applies when the tabs are wider than the screen. The row moves right so
		// that one extra tab width past the indicator is visible, or left so that the indicator's
		// tab margin is not cut off.
		if (tabCount * tabWidth > screenWidth)
		{
			// 滚动位置 ,如果屏幕内不能完全显示indicateLine则移动tab bar
			int tabMargin = (tabWidth - indicatorWidth) / 2;
			if (indicatorX + indicatorWidth + tabWidth > screenWidth + getScrollX())
			{
				scrollTo(indicatorX + indicatorWidth + tabWidth - screenWidth, 0);
			} else if (indicatorX - tabMargin < getScrollX())
			{
				scrollTo(indicatorX - tabMargin, 0);
			}
		}
		invalidate();
	}

	private int getTabWidth(int position)
	{
		int upWidth = textWidths.get(position) + itemPadding * 2;
		return upWidth;
	}

	/**
	 * 获取指示线左边距
	 */
	private int getTabLeft(int index)
	{
		// Centers a box of text width plus padding in tab slot index. With tabWidth 270, text 100
		// and padding 30, tab 1 gives 270 + 85 - 30 = 325, and its width of 160 puts the center at
		// 405, the slot's middle.
		int itemMargin = index * tabWidth + +(tabWidth - textWidths.get(index)) / 2 - itemPadding;
		return itemMargin;
	}

	public void setCurrentIndex(int currentIndex)
	{
		this.currentIndex = currentIndex;

	}

	@Override
	public void onClick(View v)
	{
		int index = (Integer) v.getTag();
		if (navTabScrollListener != null)
		{
			navTabScrollListener.onTabClick(index);
		}
	}

	private int selectedIndex = 0;

	/**
	 * Restores the default color on the tab at the previous selectedIndex, then paints the new one
	 * white. Indexes with no child are ignored.
	 */
	public void setSelectedTab(int index)
	{
		TextView tab = (TextView) tabContainer.getChildAt(selectedIndex);
		if (tab != null)
		{
			tab.setTextColor(getResources().getColor(R.color.bookshelf_text_color));
			selectedIndex = index;
		}
		tab = (TextView) tabContainer.getChildAt(selectedIndex);
		if (tab != null)
		{
			tab.setTextColor(getResources().getColor(R.color.public_white));
		}
	}

	private int containerHeight;
	private int containerWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Line thickness is 2dp with its stroke centered at containerHeight - 1dp, so the line's
		// lower edge sits on the container's bottom.
		containerHeight = tabContainer.getMeasuredHeight();
		containerWidth = tabContainer.getMeasuredWidth();

		// 指示线的Y坐标
		lineY = containerHeight - lineWidth + Util.dipToPixel(getContext(), 1);

		indicatorY = containerHeight - strokeWidth;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		// The line is drawn after the children so that it appears on top of the tab backgrounds.
		canvas.drawLine(indicatorX, lineY, indicatorX + indicatorWidth, lineY, linePaint);
	}

}
