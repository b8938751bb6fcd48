/*
 * A popup that can run a frame animation each time it is shown. After each show,
 * startFrameAnimation looks up the image view chosen by setAnimationViewId, takes its
 * AnimationDrawable background and starts it.
 */
package app.popup2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.tools.LOG;

public class AnimatedPopupWindow extends BasePopupWindow {

	public View contentView;
	public int animationViewId;
	public int extraValue;

	public AnimatedPopupWindow(View contentView) {
		super(contentView);
		this.contentView = contentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setTouchInterceptor(View.OnTouchListener l) {
		super.setTouchInterceptor(l);
	}

	public AnimatedPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.contentView = contentView;
	}

	public AnimatedPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		this.contentView = contentView;
	}

	@Override
	public void dismiss() {
		// Any Throwable from the base dismiss is logged and swallowed, so callers never see a
		// failed dismiss.
		try {
			super.dismiss();
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	/** set animationViewId */
	public void setAnimationViewId(int animationViewId) {
		this.animationViewId = animationViewId;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		startFrameAnimation();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		startFrameAnimation();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// If showing throws, the exception is logged and the animation is not started; the
		// showAsDropDown variants are not wrapped this way.
		try {
			super.showAtLocation(parent, gravity, x, y);
			startFrameAnimation();
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * Does nothing unless setAnimationEnabled(true) was called. When enabled, animationViewId must
	 * name an ImageView inside contentView whose background is an AnimationDrawable, or the lookup
	 * or a cast fails. Posting the start to the image view runs it later from its message queue
	 * instead of during the show call.
	 */
	public final void startFrameAnimation() {
		if (this.getAnimationEnabled()) {
			final ImageView mImageView = (ImageView) contentView.findViewById(animationViewId);
			final AnimationDrawable mAnimation = (AnimationDrawable) mImageView.getBackground();
			mImageView.post(new Runnable() {
				@Override
				public void run() {
					mAnimation.start();
				}
			});
		}
	}
}
