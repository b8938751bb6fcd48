/*
 * Stacks two children and slides the second one vertically to uncover or cover the first. Child 1,
 * whose first child is a ListView, is scrolled to a negative scrollY, which moves its content down
 * by up to getSearchHeight() and uncovers child 0, a ScrollView given that same height. Touch
 * interception hands vertical drags to onTouchEvent, which moves child 1 directly. On release,
 * settle picks the end state from distance and velocity, and SettleAnimation moves child 1 there.
 * state, scrollOffset and child 1's scroll position are shared by these paths, and scrollOffset
 * must be resynced whenever the scroll changes outside a drag.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;

public class BookListChannelLayout extends FrameLayout {
	
	public static final int STATE_EXPANDED = 10;
	public static final int STATE_COLLAPSED_HINT = 11;
	/**
	 * STATE_EXPANDED means child 1 rests at scrollY 0; STATE_COLLAPSED_HINT means it rests at
	 * -getSearchHeight().
	 */
	public int state = STATE_EXPANDED;

	public int lastMeasuredHeight;
	public float touchSlop;
	public float downX;
	public float lastY;
	public float maxAlpha = 0.6f;

	public BookListChannelLayout(Context context) {
		super(context);
		init(context);
	}
		
	public BookListChannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public BookListChannelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	public Drawable frontDrawable;
	public GradientDrawable shadowDrawable;
	public int shadowHeight;
	
	public final static int SHADOW_SIZE_DP = 14;
	
	@SuppressLint("NewApi") @Override
	public void dispatchDraw(Canvas canvas) {
		// Child 0 is hidden while child 1 is at rest, since it is then fully covered.
		if (Math.abs(getChildAt(1).getScrollY()) > 0) {
			getChildAt(0).setVisibility(View.VISIBLE);
		} else {
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
		super.dispatchDraw(canvas);
		
		// The drawables exist only on the API levels that init checks. The shadow band sits just
		// above the moved content's top edge. The overlay tints the uncovered area with alpha
		// 255*0.6*(1 - abs(scrollY)/searchHeight): with a 1000 px search height at scrollY -500 it
		// is 76, and it reaches 0 when fully uncovered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shadowDrawable.setBounds(0, Math.abs(getChildAt(1).getScrollY())-shadowHeight, getWidth(), Math.abs(getChildAt(1).getScrollY()));
			shadowDrawable.draw(canvas);
			frontDrawable.setBounds(0, 0, getWidth(), Math.abs(getChildAt(1).getScrollY()));
			float factor = Math.abs(getChildAt(1).getScrollY())/getSearchHeight();
			frontDrawable.setAlpha((int) (255*(maxAlpha-factor*maxAlpha)));
			frontDrawable.draw(canvas);
		}
	}
	
	
	public float scrollOffset;
	public VelocityTracker velocityTracker;
	
	public float getSearchHeight() {
		//若改变view 大小，需要重置childAt(0)的大小
		float searchHeight = Util.dipToPixel2(IreaderApplication.getInstance(), 430); //主搜索框高度
		// Before the first measure pass the 430 fallback is used; after it, the value is the
		// measured height less Util.dipToPixel2(50). When the measured height differs from the
		// last call, child 0's layout height is set to match, so isScrolledToBottom and the reveal
		// distance agree.
		if (getMeasuredHeight()>0) {
			searchHeight = getMeasuredHeight()-Util.dipToPixel2(getContext(), 50);
		}
		if (lastMeasuredHeight!=getMeasuredHeight()){
			LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
			params.height = (int) searchHeight;
			getChildAt(0).setLayoutParams(params);
		}
		lastMeasuredHeight = getMeasuredHeight();
		return searchHeight;
	}
	
	/**
	 * 切换到隐藏或显示，如果切换到隐藏，destX = -searchHeight
	 * 
	 */
	public void toggle() {
		if (state==STATE_EXPANDED) {
			state = STATE_COLLAPSED_HINT;
			getChildAt(1).scrollTo(0, (int) -getSearchHeight());
		} else {
			state = STATE_EXPANDED;
			getChildAt(1).scrollTo(0, 0);
		}
		// Keeps scrollOffset in step with the jump so the next drag starts from the new position.
		scrollOffset = getChildAt(1).getScrollY();
		invalidate();
	}


	/**
	 * Tracks child 0's layer type so setLayerType is called only on a change.
	 */
	public boolean hardwareLayerEnabled = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While child 1 sits between its two rest positions, such as during a settle animation,
		// every event goes to this layout.
		if (getChildAt(1).getScrollY()!=0 && Math.abs(getChildAt(1).getScrollY())!=getSearchHeight()) {
			return true;
		}
		final int action = ev.getAction();
		switch (action) { 
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when one side is at its edge; otherwise lastY keeps
			// its earlier value.
			if (isListAtTop() || isScrolledToBottom()) {
				downX = ev.getX();
				lastY = ev.getY();
			}
			// With child 0 fully uncovered, a touch below it lands on the moved list and is taken
			// at once.
			if (Math.abs(getChildAt(1).getScrollY())==getSearchHeight() && Math.abs(ev.getY())>getSearchHeight()) { //当搜索框隐藏时，为滚动搜索框做准备
				if (!hardwareLayerEnabled) {
					ViewCompat.setLayerType(getChildAt(0), ViewCompat.LAYER_TYPE_HARDWARE, null);
					hardwareLayerEnabled = true;	
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float y = ev.getY();
			final float yDiff = y - lastY;
			final float xDiff = Math.abs(ev.getX() - downX);
			// A move counts once it passes the touch slop and is more vertical than horizontal. It
			// is taken when child 0 is uncovered, its ScrollView is at its end and the finger
			// moves up. It is also taken when child 1 is at rest, the list is at its top and the
			// finger moves down.
			if (Math.abs(yDiff) > touchSlop  &&  Math.abs(yDiff) > xDiff) {
				//当搜索框展开时又开始往上滚动 或 当搜索框收起时又往下滚动
				if (Math.abs(getChildAt(1).getScrollY())==getSearchHeight() && isScrolledToBottom() && yDiff<=-0.0001f || getChildAt(1).getScrollY()==0 && isListAtTop() && yDiff>=0.0001f) {
					lastY = y;
					if (!hardwareLayerEnabled) {
						ViewCompat.setLayerType(getChildAt(0), ViewCompat.LAYER_TYPE_HARDWARE, null);
						hardwareLayerEnabled = true;	
					}
					return true;
				}	
			} 
			// Any move not taken drops the hardware layer again.
			if (hardwareLayerEnabled) {
				ViewCompat.setLayerType(getChildAt(0), ViewCompat.LAYER_TYPE_NONE, null);
				hardwareLayerEnabled = false;	
			}
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	public float lastTouchY1;
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float pos = ev.getY();
		int action = ev.getAction();		
		switch (action) { 
		case MotionEvent.ACTION_DOWN:
			scrollOffset = getChildAt(1).getScrollY();
			lastTouchY1 = pos;
			if (velocityTracker==null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 is the marker left by the last UP or CANCEL, so a gesture whose DOWN was not
			// delivered here starts with a zero delta instead of a jump.
			if (lastTouchY1==-1) {
				lastTouchY1 = pos;
			}
			// deltaY is positive when the finger moves up. Moving down makes scrollOffset more
			// negative and pushes the content further down, clamped to [-searchHeight, 0]: with a
			// 1000 px height, -950 moved by -100 stops at -1000.
			float deltaY =  lastTouchY1-pos;
			if (velocityTracker==null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
			// A stored value of exactly 0, the field's initial value, skips scrolling for this
			// event.
			if (lastTouchY1!=0  ) {
				scrollOffset += deltaY;
				if (scrollOffset>0) {
					scrollOffset = 0;
				}
				if (scrollOffset<-getSearchHeight()) {
					scrollOffset = -getSearchHeight();
				}
				getChildAt(1).scrollTo(0, (int) scrollOffset);
			}
			lastTouchY1 = pos;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastTouchY1 = -1;
			int velocity = 0;
			if (velocityTracker!=null){
				velocityTracker.addMovement(ev); 
				// Velocity is in pixels per second; a positive value means the finger was moving
				// down.
				velocityTracker.computeCurrentVelocity(1000);
				velocity = (int) velocityTracker.getYVelocity();//当前手指离开屏幕时的速度	
			}
			settle(velocity, 2);
			break;
		}	
		
	    // Every event is consumed so the rest of the drag keeps arriving here.
	    return true;
	}
	
	/**
	 * 以动画方式切换展开/收起状态
	 */
	public void flingToggle() {		
		if (state==STATE_EXPANDED) {
			// ±1001 is just past settle's 1000 px/s limit, so the velocity test alone sends the
			// layout to the other state, whatever the current scroll.
			settle(1001, 1);
		} else {
			settle(-1001, 1);
		}
	}
	
	/**
	 * 判断ScrollView是否滚动到底部
	 *
	 * @return 到达底部返回true，否则false
	 */
	public boolean isScrolledToBottom() { 
		ScrollView scroll = (ScrollView)getChildAt(0);
		// Child 0 is as tall as getSearchHeight(), so this is true once its visible window reaches
		// the end of its content.
		if ((scroll.getScrollY() + getSearchHeight()) >= 
						(scroll.getChildAt(0).getMeasuredHeight())) {
			return true;
		}
		return false;
	} 


	/**
	 * 判断listview是否在顶部
	 *
	 * @return 顶部返回true，否则false
	 */
	public boolean isListAtTop() { 
		boolean scrolledToTop = true;
		ViewGroup listViewContainer = (ViewGroup) getChildAt(1);
		ListView listView = (ListView) listViewContainer.getChildAt(0);
	    int pos = listView.getFirstVisiblePosition(); 
	    if (pos != 0) {
	        return false;
	    } else {
	    	// With pos 0 this is the first child; a missing child view counts as at the top.
	    	View itemView = listView.getChildAt(pos); 
	        if (itemView != null && itemView.getTop() != 0) {
	        	scrolledToTop = false;
	        }
	    }  
	    return scrolledToTop;
	}
	
	  
	private void init(Context context) {
		touchSlop = ViewConfiguration.getTouchSlop();
		setAlwaysDrawnWithCacheEnabled(false);
		setBackgroundDrawable(null);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {		
			frontDrawable = getResources().getDrawable(R.drawable.main_right_frontground);
			// Transparent to translucent grey, top to bottom, so the shadow darkens toward the
			// moved content's edge.
			shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x00BBBBBB,0x77BBBBBB});
			shadowHeight = Util.dipToPixel2(getContext(), 10);
		}
	}
	
	/**
	 * How far a drag must move from a rest position before release distance alone decides the
	 * switch.
	 */
	public float snapThreshold = Util.dipToPixel2(IreaderApplication.getInstance(), 150);
	
	/**
	 * 根据手指离开屏幕时的速度和滚动的距离，使view展开到屏幕的上面/消失在屏幕的下面/隐藏
	 * velocity > 0 pull open
	 * velocity < 0 push close
	 */
	public class SettleAnimation extends Animation {

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// state already holds the destination set by settle. Each frame moves a fraction t of
			// the distance left from the current scroll, not from a start value, so the motion
			// eases off, and t = 1 lands exactly on 0 or -searchHeight.
			if (state==STATE_EXPANDED) {
				getChildAt(1).scrollTo(0, (int) (getChildAt(1).getScrollY()*(1.0f-interpolatedTime))); 
			} else {//此处滚动的偏移值为负数
				getChildAt(1).scrollTo(0, (int) (getChildAt(1).getScrollY()+(-getSearchHeight()-getChildAt(1).getScrollY())*interpolatedTime));
			}
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setFillAfter(true);
			setAnimationListener(new AnimationListener() {		
				@Override
				public void onAnimationStart(Animation animation) {
				}		
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Resyncing scrollOffset lets the next drag start where the animation stopped.
					scrollOffset = getChildAt(1).getScrollY();
				}
			});
		}
	}

	private void settle(int velocity, int tg) {
		if (state==STATE_EXPANDED) {
			// Only settles that start from STATE_EXPANDED are logged.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("tg", String.valueOf(tg)); //1 表示flingToggle触发  2 表示移动搜索框弹出
			BEvent.event("bklistExplore", map );
			// With a 1000 px search height and a 450 px threshold: from STATE_EXPANDED, a release
			// at scrollY -500 collapses. From STATE_COLLAPSED_HINT, a release at -600 stays, since
			// 600 > 550, while -500 expands.
			if (Math.abs(getChildAt(1).getScrollY())>snapThreshold || velocity>1000) { //如果搜索框已经展开，但手指向上移动超过一定距离或超过一定速度
				state = STATE_COLLAPSED_HINT;
			} else {
				state = STATE_EXPANDED;
			}
		} else {//搜索框已经隐藏
			if (Math.abs(getChildAt(1).getScrollY())<=getSearchHeight()-snapThreshold || velocity<-1000) { //如果搜索框已经隐藏，但手指向下移动超过一定距离或超过一定速度
				state = STATE_EXPANDED;
			} else {
				state = STATE_COLLAPSED_HINT;
			}
		}
		// The animation runs on this layout, but its transformation moves child 1 through
		// scrollTo.
		Animation move = new SettleAnimation();
		move.setDuration(300);
		startAnimation(move);
	}
	
	/**
	 * After recycling, the next DOWN or MOVE obtains a fresh tracker.
	 */
	public void releaseVelocityTracker() {
		if (velocityTracker!=null) {
			velocityTracker.recycle();
		}
		velocityTracker = null;
	}


}
