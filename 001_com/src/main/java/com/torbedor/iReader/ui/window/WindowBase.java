/*
 * Base class for reader pop-up windows. It inflates a shared frame with a title bar on top and a
 * bottom bar, and subclasses fill either bar with their own view. init must run before the other
 * methods, because it inflates the frame and looks up both bars. build then turns on drawing and
 * gives the bottom bar a default background. Hit-testing and the open and close animations are
 * defined in terms of these two bars.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torbedor.read.common.R;

import com.torbedor.iReader.app.APP;

/**
 * 可设置标题,底部的窗口
 */
public abstract class WindowBase extends AbsWindow {

	public LinearLayout mTitleBarLayout;
	public LinearLayout mButtomLayout;
	public int mBackgroundId;

	public WindowBase(Context context) {
		super(context);
	}

	public WindowBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns false only when y lies strictly between the title bar's height and the bottom bar's
	 * top plus its top padding. For example, with a visible 120-pixel title bar and the bottom
	 * bar's content starting at 1800, y = 500 gives false, while y = 100 or y = 1900 gives true. A
	 * title bar that is not visible counts as 0 high.
	 */
	@Override
	public boolean contains(float x, float y) {
		boolean conts = false;

		int size = 0;
		if (mTitleBarLayout.getVisibility() == View.VISIBLE) {
			size = mTitleBarLayout.getMeasuredHeight();
		}
		int offTop = mButtomLayout.getTop() + mButtomLayout.getPaddingTop();

		if (y > size && y < offTop) {
			conts = false;
		} else {
			conts = true;
		}

		return conts;
	}

	/**
	 * 添加子View
	 */
	public void addTitleBar(View view) {
		mTitleBarLayout.setVisibility(View.VISIBLE);
		mTitleBarLayout.removeAllViews();
		mTitleBarLayout.addView(view);
	}

	public void addTitleBar(View view, LinearLayout.LayoutParams params) {
		mTitleBarLayout.setVisibility(View.VISIBLE);
		mTitleBarLayout.removeAllViews();
		mTitleBarLayout.addView(view, params);
	}

	public void addButtom(View view) {
		mButtomLayout.setVisibility(View.VISIBLE);
		mButtomLayout.removeAllViews();
		mButtomLayout.addView(view);
	}

	@Override
	public View getBottomView() {
		return mButtomLayout;
	}

	@Override
	public View getTopView() {
		return mTitleBarLayout;
	}

	public void setButtomBackground(int id) {
		mBackgroundId = id;
		mButtomLayout.setBackgroundResource(id);
	}

	/**
	 * Unlike the one-argument form, this keeps the existing children and inserts the view at child
	 * index w.
	 */
	public void addButtom(View view, int w) {
		mButtomLayout.setVisibility(View.VISIBLE);
		mButtomLayout.addView(view, w);
	}

	/**
	 * 设置标题背景
	 */
	public void setTitleBarBackground(int id) {
		mTitleBarLayout.setBackgroundResource(id);
	}

	@Override
	public void init(Context context) {
		super.init(context);
		// Without an inflater from super.init it comes from the context, and inflation is skipped
		// if that lookup returns null.
		if (mInflater == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (mInflater != null) {
				mInflater.inflate(R.layout.window_base, this, true);
			}
		} else {
			mInflater.inflate(R.layout.window_base, this, true);
		}

		mTitleBarLayout = (LinearLayout) findViewById(R.id.window_title_bar);
		mButtomLayout = (LinearLayout) findViewById(R.id.window_buttom_bar);
	}

	@Override
	public void build(int position) {
		// ViewGroups skip onDraw by default; clearing this flag lets subclasses draw, as the
		// book-list edit window does.
		this.setWillNotDraw(false);
		super.build(position);
		// setButtomBackground leaves mBackgroundId non-zero, so a background chosen there is not
		// overwritten by the default menu color.
		if (mBackgroundId == 0)
			mButtomLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
	}

	@Override
	public void onEnterAnimation() {
		onStartButtomAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter));
	}

	@Override
	public void onCloseAnimation() {
		onCloseButtomAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit));
	}

	/**
	 * 开始顶部动画
	 **/
	public void onStartTitleAnimation(Animation animation) {
		mTitleBarLayout.startAnimation(animation);
	}

	public void onCloseTitleAnimation(Animation animation) {
		mTitleBarLayout.startAnimation(animation);
	}

	/**
	 * 开始底部动画
	 **/
	public void onStartButtomAnimation(Animation animation) {
		mButtomLayout.startAnimation(animation);
	}

	public void onCloseButtomAnimation(Animation animation) {
		// Only the closing path attaches mAnimationListener, so the listener hears the end of the
		// exit animation but not the end of the enter one.
		animation.setAnimationListener(mAnimationListener);
		mButtomLayout.startAnimation(animation);
	}
}
