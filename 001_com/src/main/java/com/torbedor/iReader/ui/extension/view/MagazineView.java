/*
 * A RelativeLayout that slides its children sideways by translating the canvas in dispatchDraw. A
 * drag moves offsetX directly, while SlideAnimation only writes a 0..1 progress that dispatchDraw
 * blends with offsetX according to mode. enter() and dismiss() start the animation themselves; on
 * finger release, settle() picks the mode and duration. STATE_BUSY, set by dismiss() and settle()
 * and cleared when the animation ends, makes the view swallow touches and ignore repeated
 * dismiss() calls. A finished exit posts the registered callback.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;

public class MagazineView extends RelativeLayout {

	public SlideAnimation slideAnimation = new SlideAnimation();
	public float offsetX;
	public float progress;
	public float dragDistance;
	public float lastX;
	public int mode = MODE_EXIT;

	public int maxOffset;
	public int touchSlop;

	public Paint paint;

	public int state;
	public static final int STATE_IDLE = 0;
	public static final int STATE_BUSY = 1;
	public static final int MODE_ENTER = 10;
	public static final int MODE_EXIT = 11;
	public static final long ANIMATION_DURATION = 300;

	public VelocityTracker velocityTracker;
	public static final int MODE_DRAG = 2;// drag

	public Point downPoint = new Point();
	public Point movePoint = new Point();

	public MagazineView(Context context) {
		super(context);

		initDimens(context);

	}

	public MagazineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimens(context);

	}

	public final void initDimens(Context context) {

		touchSlop = Util.dipToPixel(context, 5);
		// The travel limit is the book view width plus 40dp; offsetX is kept within [-maxOffset,
		// 0].
		maxOffset = BookImageView.viewWidth + Util.dipToPixel(context, 40);

		paint = new Paint();

	}

	public void enter() {
		mode = MODE_ENTER;
		state = STATE_IDLE;
		clearAnimation();
		// With offsetX at -maxOffset, dispatchDraw shifts the content right by
		// maxOffset*(1-progress), so it slides from maxOffset to 0 as the animation runs.
		offsetX = -maxOffset;
		progress = 1;
		slideAnimation.setDuration(ANIMATION_DURATION);
		startAnimation(slideAnimation);
	}

	public void dismiss() {
		if (state == STATE_BUSY) {
			return;
		}
		mode = MODE_EXIT;
		state = STATE_BUSY;
		offsetX = 0;
		progress = 0;
		slideAnimation.setDuration(ANIMATION_DURATION);
		startAnimation(slideAnimation);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {

		float x = 0;
		if (mode == MODE_EXIT) {
			//这个代码只是一个倒过来的enter而已，一摸一样。
			x = -offsetX + (maxOffset - Math.abs(offsetX)) * progress;
		} else {
			// Enter shrinks the remaining shift to zero, e.g. offsetX -100 gives x from 100 down
			// to 0.
			x = -offsetX * (1 - progress);
		}
		canvas.translate(x, 0);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			lastX = x;
			downPoint.x = (int) x;
			downPoint.y = (int) y;
			break;
		case MotionEvent.ACTION_MOVE:

			movePoint.x = (int) x;
			movePoint.y = (int) event.getY();
			int distance = (int) Util.calculateA2B(downPoint, movePoint);
			float gradient = Util.calculateGradient(downPoint, movePoint);
			// A move is taken from the children only once it passes touchSlop and the absolute
			// value returned by Util.calculateGradient exceeds 2.
			if (distance >= touchSlop && Math.abs(gradient) > 2) {
				result = true;
			}
			break;
		default:
			break;

		}
		return result || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While an animation is settling, every event is consumed and dropped.
		if (state == STATE_BUSY) {
			return true;
		}

		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			clearAnimation();
			offsetX = 0;
			dragDistance = 0;
			lastX = x;

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger right makes move negative, lowering offsetX and so shifting the
			// content right.
			float move = lastX - x;
			dragDistance += Math.abs(move);
			if (offsetX > 0) {// 往右拉
				offsetX += (move) / 2;
			} else {
				offsetX += move;
			}

			if (offsetX > 0) {
				offsetX = 0;
			}
			// The clamp keeps offsetX in range, so dispatchDraw never shifts past maxOffset.
			if (offsetX < -maxOffset) {
				offsetX = -maxOffset;
			}

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			lastX = x;
			invalidate();

			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is no tap, so it must not dismiss the view as a tap would.
			dragDistance = Math.max(dragDistance, touchSlop);
			// fall through
		case MotionEvent.ACTION_UP:

			int speed = 0;
			// The tracker is recycled and nulled, so the next gesture obtains a fresh one.
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				speed = (int) velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
			}
			settle(speed);
			break;
		}
		return true;
	}

	public final void settle(int speed) {
		state = STATE_BUSY;
		int minSpeed = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		if (offsetX > touchSlop) {// 往右拉
			slideAnimation.setInterpolator(new OvershootInterpolator(1.5f));
			mode = MODE_ENTER;
			slideAnimation.setDuration((long) (Math.abs(offsetX) * ANIMATION_DURATION / maxOffset));// 保证速度是一个匀速的。
		} else {// 往左拉。
			// Exit is chosen for a tap (dragDistance under touchSlop), for a drag past half of
			// maxOffset, or for a rightward fling faster than twice the platform minimum;
			// otherwise the view springs back.
			slideAnimation.setInterpolator(new LinearInterpolator());
			// exit的情况。
			if (dragDistance < touchSlop || Math.abs(offsetX) > maxOffset / 2 || (speed > minSpeed << 1 && offsetX < 0)) {
				mode = MODE_EXIT;
				// The duration scales with the distance left, e.g. maxOffset 400 and offsetX -100
				// gives 300*300/400 = 225 ms.
				slideAnimation.setDuration((long) ((maxOffset - Math.abs(offsetX)) * ANIMATION_DURATION / maxOffset));// 保证速度是一个匀速的。
			}
			// enter的情况。
			else {
				mode = MODE_ENTER;
				// Springing back covers |offsetX|, so offsetX -100 with maxOffset 400 takes 75 ms.
				slideAnimation.setDuration((long) (Math.abs(offsetX) * ANIMATION_DURATION / maxOffset));// 保证速度是一个匀速的。
			}
		}
		startAnimation(slideAnimation);
	}

	public class SlideAnimation extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			progress = interpolatedTime;
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the busy state here is what lets touches and dismiss() work again.
					state = STATE_IDLE;
					//enter结束。
					if (mode == MODE_ENTER){
						// After an enter, offsetX and progress are zeroed so the resting draw has
						// no shift.
						clearAnimation();
						offsetX = 0;
						dragDistance = 0;
						progress = 0;
					}
					
					//exit结束。
					if (mode == MODE_EXIT && touchCallBackListener != null) {
						// The callback is posted rather than called directly, so it runs after
						// this animation callback has returned.
						post(new Runnable() {
							@Override
							public void run() {
								touchCallBackListener.OnTouchCallBack();
							}
						});
					}
				}
			});
		}
	}

	public interface IOnTouchCallBackListener {
		public void OnTouchCallBack();
	}

	public IOnTouchCallBackListener touchCallBackListener;

	public void setOnTouchCallBackListener(IOnTouchCallBackListener l) {
		this.touchCallBackListener = l;
	}

}
