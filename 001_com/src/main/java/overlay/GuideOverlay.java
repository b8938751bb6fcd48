/*
 * Shows an animated hint over other content. The constructor inflates the layout, positions the
 * hint image, stores true under guide_epub_font and builds a handler whose messages hide the hint.
 * The caller adds getView() to a parent and calls showGuide, which grows the hint in, sets it
 * nudging sideways without end and schedules a hide after 3 seconds. That timer, or the first
 * touch on the root, calls hideGuide, which shrinks the hint out and detaches the root 200 ms
 * later.
 */
package overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import app.popup2.BasePopupWindow;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.tools.Util;

public class GuideOverlay {

	public View hintView;
	public View rootView;
	public Handler hideHandler;
	/**
	 * hideGuide sets this and nothing clears it, so a later touch cannot start a second hide.
	 */
	public boolean hidden = false;

	public GuideOverlay(Context context, boolean isDialog) {
		initView(context, isDialog);
	}

	public final void initView(Context context, boolean isDialog) {
		rootView = BasePopupWindow.inflateView(context, R.layout.guide_epub_font);
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rootView.getParent() != null && (!hidden)) {
					hideGuide();
				}
				// Returning false leaves the touch unconsumed, so the root view's own touch
				// handling still runs.
				return false;
			}
		});
		hintView = rootView.findViewById(R.id.iv_epub_font);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
		// In a dialog the margin is the status bar height plus the dipToPixel2 value for 9;
		// otherwise it is only the latter.
		lp.topMargin = isDialog ? Util.getStatusBarHeight() + Util.dipToPixel2(IreaderApplication.getInstance(), 9)
				: Util.dipToPixel2(IreaderApplication.getInstance(), 9);
		SPHelperTemp.getInstance().setBoolean("guide_epub_font", true);
		// Handler() binds to the Looper of the constructing thread; any message delivered to it
		// hides the guide.
		hideHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideGuide();
			}

		};
	}

	public void hideGuide() {
		hidden = true;

		// Cancels the pending 3-second auto-hide, so a touch-triggered hide is not repeated by the
		// timer.
		hideHandler.removeMessages(1);
		hintView.clearAnimation();
		// Shrinks toward the hint's right edge at its vertical centre: pivot X 1 is the full width
		// and pivot Y 0.5 is the middle.
		Animation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0.5f);
		Animation alphaAnim = new AlphaAnimation(1, 0);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(alphaAnim);
		animSet.addAnimation(scaleAnim);
		animSet.setInterpolator(new AccelerateInterpolator());
		animSet.setDuration(200);
		hintView.startAnimation(animSet);
		// The 200 ms delay matches the animation length, so the view is removed just as it
		// finishes fading.
		IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
			public void run() {
				BookSHUtil.removeFromParent(rootView);
			}
		}, 200);
	}

	public void showGuide() {
		Animation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnim.setInterpolator(new AccelerateInterpolator());
		Animation alphaAnim = new AlphaAnimation(0, 1);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(alphaAnim);
		animSet.addAnimation(scaleAnim);
		animSet.setDuration(300);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// The hint may have been hidden and removed during the 100 ms pause, so
						// the nudge starts only while the root is still attached.
						if (GuideOverlay.this.isAttached()) {
							// Moves left by 2 percent of the hint's own width and back, each leg
							// taking 400 ms, repeating without end (count -1).
							Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, -0.02f, Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
							translateAnim.setDuration(400);
							translateAnim.setRepeatMode(TranslateAnimation.REVERSE);
							translateAnim.setRepeatCount(-1);
							hintView.startAnimation(translateAnim);
						}
					}
				}, 100);
			}

		});
		hintView.startAnimation(animSet);
		// Schedules the auto-hide with what 1, the code that hideGuide removes.
		hideHandler.sendEmptyMessageDelayed(1, 3000);
	}
	
	public View getView() {
		return rootView;
	}

	public final boolean isAttached() {
		return rootView.getParent() != null;
	}
}
