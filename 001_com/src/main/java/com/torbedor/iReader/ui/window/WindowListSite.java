/*
 * Builds a vertical popup list inside an inflated ScrollView, with one inflated row per menu item,
 * and places it on the root at margins either below or above an anchor point. Callers set items,
 * margins, size, text size, the row layout variant, gravity and the listener through setters
 * before build, which reads them all. Each row's name view carries its MenuItem as its tag, along
 * with the item's enabled state, and one click listener forwards the item to the site listener.
 * Enter and close play fades, and contains tests touches against the scroll view's bounds.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import java.util.ArrayList;

public class WindowListSite extends AbsWindow {

	public int marginLeft;
	public int marginTop;
	public ArrayList<MenuItem> items;
	public int backgroundBody;
	public ScrollView bodyScrollView;
	public int menuWidth;
	public int menuHeight;
	public float textSize = 0f;

	public ListenerSite siteListener;

	public boolean usePopItem1 = false;

	/** top left right bottom **/
	public int gravity = Gravity.TOP;

	public WindowListSite(Context context) {
		super(context);
	}

	public WindowListSite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowListSite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(int type) {
		enableAnimation();
		super.build(type);
		bodyScrollView = (ScrollView) mInflater.inflate(R.layout.read_class2, null);
		bodyScrollView.setBackgroundColor(getResources().getColor(R.color.read_head_more_menu_bg));

		LinearLayout classBody;
		classBody = (LinearLayout) bodyScrollView.findViewById(R.id.class_body);

		// Every row is a fixed 48 dp high, whatever the text size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 48));
		params.gravity = Gravity.CENTER;

		int count = items == null ? 0 : items.size();
		MenuItem item;
		LinearLayout layout;

		int mPopItemRes = R.layout.pop_check_item;

		if (usePopItem1) {
			mPopItemRes = R.layout.pop_check_item1;
		}

		for (int index = 0; index < count; index++) {
			item = items.get(index);
			layout = (LinearLayout) mInflater.inflate(mPopItemRes, null);
			TextView name = (TextView) layout.findViewById(R.id.item_name);
			// Known item ids get a content description string on the row; other ids leave it
			// unset.
			switch (item.mId) {
			case 21:// 添加书签
				Util.setContentDesc(layout, "add_bookmark_btn");
				break;
			case 32:// 删除书签
				Util.setContentDesc(layout, "delete_bookmark_btn");
				break;
			case 20:// 搜索
				Util.setContentDesc(layout, "search_button");
				break;
			case 19: // 分享
				Util.setContentDesc(layout, "share_button");
				break;
			default:
				break;
			}

			name.setText(item.mName);

			// Zero or a negative value keeps the size from the row layout; a positive value is
			// applied in pixels.
			if (textSize > 0) { // 设置文字大小
				name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			name.setTag(item);
			name.setEnabled(item.mEnable);
			name.setOnClickListener(itemClickListener);

			// The alternate row layout has a split view in each row; the last row hides it, so the
			// list ends without a trailing divider.
			if (usePopItem1) {
				if (index == count - 1) {
					View vSplit = layout.findViewById(R.id.item_split);
					vSplit.setVisibility(View.GONE);
				}
			}

			if (!usePopItem1) {
				// For id 25 with the default layout, the stored read_more_redpoint flag is set to
				// true the first time a build sees it false while the guide is enabled; the row
				// itself is unchanged.
				if (item.mId == 25) {
					if (!SPHelperTemp.getInstance().getBoolean("read_more_redpoint", false) && GuideUtil.isGuideEnabled()) {
						SPHelperTemp.getInstance().setBoolean("read_more_redpoint", true);
					}
				}
			}
			layout.setLayoutParams(params);
			classBody.addView(layout);
		}
		// A height of 0 lets the list wrap its content; any other value fixes the height.
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(menuWidth, menuHeight == 0 ? LayoutParams.WRAP_CONTENT : menuHeight);
		bodyParams.leftMargin = marginLeft;

		if (gravity == Gravity.BOTTOM) {
			// 显示在锚点上方
			bodyScrollView.measure(0, 0);
			int bottomHeight = menuHeight > 0 ? menuHeight : bodyScrollView.getMeasuredHeight();
			bodyParams.topMargin = marginTop - bottomHeight;
		} else {
			bodyParams.topMargin = marginTop;
		}
		bodyScrollView.setLayoutParams(bodyParams);
		addRoot(bodyScrollView);
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuItem item = (MenuItem) v.getTag();
			if (siteListener != null)
				siteListener.onSite(item);
		}
	};

	public void setItems(ArrayList<MenuItem> items) {
		this.items = items;
	}

	public void setBackgroundBody(int background) {
		backgroundBody = background;
	}

	@Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setMargin(int left, int top) {
		marginLeft = left;
		marginTop = top;
	}

	public void setWidth(int width) {
		this.menuWidth = width;
	}

	public void setHeight(int height) {
		this.menuHeight = height;
	}

	public void setListenerSite(ListenerSite listener) {
		siteListener = listener;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setUsePopItem1(boolean use) {
		usePopItem1 = use;
	}

	@Override
	public boolean contains(float x, float y) {
		int left = bodyScrollView.getLeft();
		int top = bodyScrollView.getTop();
		int height = bodyScrollView.getHeight();
		// Strict comparisons exclude all four edges, and coordinates are compared in the parent's
		// frame.
		if (x > left && x < left + bodyScrollView.getWidth() && y > top && y < top + height)
			return true;
		return false;
	}

	@Override
	public void onCloseAnimation() {

		Animation anim = null;
		// Both gravity cases are empty, so every gravity gets the same 180 ms fade.
		switch (gravity) {
		case Gravity.TOP:
			break;
		case Gravity.BOTTOM:
			break;

		}

		anim = new AlphaAnimation(1, 0);
		anim.setDuration(180);
		bodyScrollView.startAnimation(anim);
		anim.setAnimationListener(mAnimationListener);
		bodyScrollView.startAnimation(anim);
	}

	@Override
	public void onEnterAnimation() {
		Animation anim = null;
		switch (gravity) {
		case Gravity.TOP:
			break;
		case Gravity.BOTTOM:
			break;
		}

		anim = new AlphaAnimation(0, 1);
		anim.setDuration(180);
		bodyScrollView.startAnimation(anim);
	}
}
