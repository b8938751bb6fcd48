/*
 * Sorts children into three bands by their order in the child list: views added before the first
 * tab fill the area above the tab bar, the tabs share the bar at the bottom, and views added after
 * them are placed by FrameLayout-style gravity. Tabs must come in through addTab so the list and
 * the child order stay in step. Drawing adds a themed bar background and divider before the
 * children, a shadow drawable right after the last tab, and a status bar strip on top.
 * onThemeChanged reloads the drawables and status bar color. onAnimating toggles a flag that stops
 * child invalidations from reaching this layout's parent.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import night.NightAnimatable;

import ui.statusbar.StatusBarUtil;
import app.shelf.tab.ShelfTabView;

public class NightAnimateMainTabFrameLayout extends FrameLayout implements OnThemeChangedListener, NightAnimatable {
	public ArrayList<View> tabs;
	public Drawable bottomBarBackground;
	public Drawable bottomLayerDrawable;
	public Paint linePaint;
	public Paint shadowPaint;
	public Paint backgroundPaint;
	public int tabBarHeight;
	public int shadowHeight;
	public int sideMargin;
	public int statusBarHeight;
	/**
	 * Forces tabs to be measured or placed again even when the width or the layout bounds are
	 * unchanged; each flag is cleared after its own pass.
	 */
	public boolean needsRemeasure;
	public boolean needsRelayout;
	public DrawFinishedListener drawFinishedListener;
	public boolean animating = false;

	public NightAnimateMainTabFrameLayout(Context context) {
		super(context);
		initResources();
	}

	public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	/**
	 * This and the next two overrides change nothing except making these protected ViewGroup
	 * methods public.
	 */
	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	@Override
	public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}

	@Override
	public void detachViewFromParent(View child) {
		super.detachViewFromParent(child);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	public ArrayList<View> getTabs() {
		return tabs;
	}

	/**
	 * Tabs are appended as the last children, which keeps them contiguous, as onMeasure and
	 * onLayout assume.
	 */
	public void addTab(View tab) {
		if (tabs == null) {
			tabs = new ArrayList<View>();
		}
		tabs.add(tab);
		addView(tab);
	}

	public void clearTabAnimations() {
		if (tabs != null) {
			for (int i = 0; i < tabs.size(); i++) {
				View v = tabs.get(i);
				if (v != null && v instanceof ShelfTabView) {
					// 停止上次动画
					((ShelfTabView) v).clearAnimation();
				}
			}
		}
	}

	/**
	 * Empties the tab list without touching the child views, and sets both flags so the next
	 * passes redo tab sizes and positions.
	 */
	public void resetTabs() {
		if (tabs != null) {
			tabs.clear();
		}
		needsRemeasure = true;
		needsRelayout = true;
	}

	public View getTab(int position) {
		if (tabs != null && position < tabs.size()) {
			return tabs.get(position);
		}
		return null;
	}

	public int getTabCount() {
		return tabs == null ? 0 : tabs.size();
	}

	/**
	 * 初始化颜色和画笔。
	 */
	public final void initResources() {
		linePaint = new Paint();
		linePaint.setStrokeWidth(1);
		linePaint.setColor(0x20000000);
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.argb(153, 0, 0, 0));
		// The bar height splits the layout into a content area above and the tab band below, and
		// is used by measure, layout, drawing and touch code.
		tabBarHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.bookshelf_bottom_tab_height);
		bottomBarBackground = ThemeManager.getInstance().getDrawable(R.drawable.bottombar_bg);
		bottomLayerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.local_book_bottom_layer);
		shadowHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);
		sideMargin = Util.dipToPixel(getResources(), 10);
		backgroundPaint = new Paint();
		// The status bar height stays 0 unless the host activity draws under a transparent status
		// bar, which makes the strip drawn in dispatchDraw empty.
		if (getContext() instanceof ActivityBase &&
				((ActivityBase)getContext()).isTransparentStatusBarAble()) {
			statusBarHeight = Util.getStatusBarHeight();
		}
	}

	/**
	 * 绘制底部栏和上面的分割线。
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The background and divider are drawn before super.dispatchDraw so the tabs paint over
		// them.
		if (bottomBarBackground != null) {
			bottomBarBackground.draw(canvas);
		}
		// 绘制上分割线
		canvas.drawLine(0, this.getHeight() - tabBarHeight, this.getWidth(), this.getHeight() - tabBarHeight, linePaint);
		super.dispatchDraw(canvas);
		// Drawn after the children so the strip covers whatever content reaches the top; the paint
		// keeps its default color until onThemeChanged sets it.
		canvas.drawRect(0, 0, getRight(), statusBarHeight, backgroundPaint);
		// The listener fires once, on the next frame drawn, and is then dropped.
		if (this.drawFinishedListener != null) {
			this.drawFinishedListener.onDrawFinished();
			this.drawFinishedListener = null;
		}
	}

	public void setDrawFinishedListener(DrawFinishedListener l) {
		this.drawFinishedListener = l;
	}

	public interface DrawFinishedListener {
		public abstract void onDrawFinished();
	}

	@Override
	public boolean drawChild(Canvas canvas, View view, long drawingTime) {
		boolean ret = super.drawChild(canvas, view, drawingTime);
		// Drawing the shadow right after the last tab puts it above the tabs but beneath any child
		// added after them. Its bounds are the shadowHeight band just above the bar.
		if (bottomLayerDrawable != null && tabs != null && !tabs.isEmpty() && view == tabs.get(tabs.size() - 1)) {
			bottomLayerDrawable.draw(canvas);
		}
		return ret;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int numTabs = (tabs == null) ? 0 : tabs.size();
		// With no tabs, getTab(0) is null and indexOfChild returns -1, so both tab branches fail
		// and every child takes the gravity path.
		int firstTabIndex = indexOfChild(getTab(0));

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			// Content before the tabs gets the full width and the height minus the bar, so it
			// never overlaps the tab band.
			if (i < firstTabIndex) {
				child.measure(
						MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height - tabBarHeight, MeasureSpec.EXACTLY));
			} else if (i >= firstTabIndex && i < (firstTabIndex + numTabs)) {
				// getMeasuredWidth still holds the previous pass's width here, so tabs are
				// measured only when the width changes or a reset asked for it. Example: width
				// 1080, 20 dp = 60 px, 4 tabs → each tab is (1080−60)/4 = 255 px wide.
				if (getMeasuredWidth() != width || needsRemeasure) {
					child.measure(
							MeasureSpec.makeMeasureSpec(
							(width - Util.dipToPixel(getContext(), 20)) / numTabs, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(tabBarHeight, MeasureSpec.EXACTLY));
				}
			} else  {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		needsRemeasure = false;
		setMeasuredDimension(width, height);
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		bottomBarBackground.setBounds(0, getMeasuredHeight() - tabBarHeight, getMeasuredWidth(), getMeasuredHeight());
		bottomLayerDrawable.setBounds(0, getMeasuredHeight() - tabBarHeight - shadowHeight, getMeasuredWidth(),
				getMeasuredHeight() - tabBarHeight);

		final int count = getChildCount();
		final int parentLeft = getPaddingLeft();
		final int parentRight = right - left - getPaddingRight();
		final int parentTop = getPaddingTop();
		final int parentBottom = bottom - top - getPaddingBottom();

		int numTabs = tabs == null ? 0 : tabs.size();
		int firstTabIndex = indexOfChild(getTab(0));

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				if (i < firstTabIndex) {
					// 将MM定位到左上角
					child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
				} else if (i >= firstTabIndex && i < (firstTabIndex + numTabs)) {
					// Tabs are placed from a 10 dp left inset, one measured width apart; if 10 dp
					// is 30 px, tab 2 of width 255 spans 540 to 795 and is flush with the bottom.
					if (changed || needsRelayout) {
						// 将Tab定位到底部
						int ix = tabs.indexOf(child);
						child.layout(
								Util.dipToPixel(getContext(), 10) + ix * child.getMeasuredWidth(),
								getMeasuredHeight() - child.getMeasuredHeight(),
								Util.dipToPixel(getContext(), 10) + (ix+1) * child.getMeasuredWidth(),
								getMeasuredHeight());
					}

				} else {
					// Mirrors FrameLayout placement: the horizontal gravity is resolved for RTL,
					// and margins are applied against the padded bounds.
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();

					final int width = child.getMeasuredWidth();
					final int height = child.getMeasuredHeight();

					int childLeft;
					int childTop;
					int gravity = lp.gravity;
					// FrameLayout's unset gravity falls back to top-start here.
					if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
						gravity = Gravity.TOP | Gravity.START;
					}

					final int layoutDirection = getLayoutDirection();
					final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
					final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

					switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL:
						childLeft = (parentRight - parentLeft - width) / 2 + parentLeft + lp.leftMargin - lp.rightMargin;
						break;
					case Gravity.RIGHT:
						childLeft = parentRight - width - lp.rightMargin;
						break;
					case Gravity.LEFT:
					default:
						childLeft = parentLeft + lp.leftMargin;
					}

					switch (verticalGravity) {
					case Gravity.CENTER_VERTICAL:
						childTop = (parentBottom - parentTop - height) / 2 + parentTop + lp.topMargin - lp.bottomMargin;
						break;
					case Gravity.BOTTOM:
						childTop = parentBottom - height - lp.bottomMargin;
						break;
					case Gravity.TOP:
					default:
						childTop = parentTop + lp.topMargin;
					}

					child.layout(childLeft, childTop, childLeft + width, childTop + height);
				}
			}
		}
		needsRelayout = false;
	}

	@Override
	public void onThemeChanged(boolean themeChanged) {
		bottomBarBackground = ThemeManager.getInstance().getDrawable(R.drawable.bottombar_bg);
		bottomLayerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.local_book_bottom_layer);
		shadowHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height);
		// The bounds must be reset here, because the new drawables start with no bounds and
		// onLayout may not run again right away.
		bottomBarBackground.setBounds(0, getMeasuredHeight() - tabBarHeight, getMeasuredWidth(), getMeasuredHeight());
		bottomLayerDrawable.setBounds(0, getMeasuredHeight() - tabBarHeight - shadowHeight, getMeasuredWidth(),
				getMeasuredHeight() - tabBarHeight);
		//主题变换状态栏颜色也一起改变
		backgroundPaint.setColor(StatusBarUtil.getStatusBarColor());
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		// 拦截底部栏左右留白区域内的触摸
		if (y > getHeight() - tabBarHeight && (x < sideMargin || x > (getWidth() - sideMargin))) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// Returning null stops dirty regions from travelling up to the parent while a night
		// animation runs.
		if (animating) {
			return null;
		}
		return super.invalidateChildInParent(location, dirty);
	}

	@Override
	public void onAnimating(boolean animating) {
		this.animating = animating;
		// Once the animation ends, the first child and this layout are redrawn on the next frame
		// to show any invalidations that were suppressed.
		if (!animating) {
			if (getChildCount() > 0) {
				ViewCompat.postInvalidateOnAnimation(getChildAt(0));
			}
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
