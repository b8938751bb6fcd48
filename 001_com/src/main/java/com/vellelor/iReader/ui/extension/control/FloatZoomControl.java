/*
 * Floating zoom-in and zoom-out buttons in their own application panel window at the bottom of an
 * owner view. They hide after a timeout unless they hold focus. The control wraps a platform
 * ZoomControls instead of being a view itself. The constructor makes empty window parameters;
 * create() fills them in and builds the buttons and the timer runnable on the first show or
 * setVisible(true). Click listeners set before create() are stored and attached there, while later
 * ones go straight to the buttons. show() adds the buttons with the owner's window token and
 * schedules mRunnable after TIMEOUT; hide() removes them and clears the token.
 */
package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

public final class FloatZoomControl {
	private static final long TIMEOUT = 2000;
	/**
	 * Bound to the looper of the thread that builds this control; show(), hide() and mRunnable
	 * post and remove callbacks on it.
	 */
	Handler mHandler;

	WindowManager mWM;
	Context mContext;
	WindowManager.LayoutParams mLayoutParams;
	Runnable mRunnable;
	View mOwnerView;
	ZoomControls mZoomControl;
	Toast mToast;

	TextView mText;
	SeekBar.OnSeekBarChangeListener mSeekBarListener;

	int mMax;
	int mProgress;
	
	View.OnClickListener mZoomInClickListener;
	View.OnClickListener mZoomOutClickListener;

	public FloatZoomControl(Context context, View ownerView) {
		mOwnerView = ownerView;
		newHandler();
		mContext = context;

		// The parameters exist from construction, so getGravity() and the token checks work before
		// create(), though gravity stays unset until then.
		mLayoutParams = new WindowManager.LayoutParams();
	}

	public void create(Context context, AttributeSet attrs) {
		mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		// With bottom gravity, a y of -5 shifts the panel 5 pixels toward the bottom edge, which
		// FLAG_LAYOUT_NO_LIMITS allows.
		mLayoutParams.y = -5;
		mLayoutParams.windowAnimations = android.R.style.Animation_Toast;

		mWM = (WindowManager) context.getSystemService("window");
		mZoomControl = new ZoomControls(mContext);
		if (mZoomInClickListener != null) {
			mZoomControl.setOnZoomInClickListener(mZoomInClickListener);
		}
		if (mZoomOutClickListener != null) {
			mZoomControl.setOnZoomOutClickListener(mZoomOutClickListener);
		}

		// After the delay this hides the buttons, but while they hold focus it reschedules itself
		// for another TIMEOUT, so the control stays up as long as the user is on it.
		mRunnable = new Runnable() {
			public void run() {
				if (!mZoomControl.hasFocus()) {
					hide();
				} else {
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, TIMEOUT);
				}
			}
		};
	}

	/**
	 * The listener is stored so that create() can attach it when the buttons are built after this
	 * call.
	 */
	public final void setZoomInClickListener(View.OnClickListener listener) {
		mZoomInClickListener = listener;
		if (mZoomControl != null) {
			mZoomControl.setOnZoomInClickListener(mZoomInClickListener);
		}
	}

	public final void setZoomOutClickListener(View.OnClickListener listener) {
		mZoomOutClickListener = listener;
		if (mZoomControl != null) {
			mZoomControl.setOnZoomOutClickListener(mZoomOutClickListener);
		}
	}
	
	private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(1000);
        mZoomControl.startAnimation(anim);
        mZoomControl.setVisibility(visibility);
    }

	public final void showInfo(String info) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, info,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(info);
		}
		mToast.show();
	}

	/**
	 * Builds the control on first use, attaches it at most once per token, and restarts the hide
	 * timer on every call.
	 */
	public void show() {
		if (mZoomControl == null) {
			create(mContext, null);
		}
		if (mLayoutParams.token == null && mOwnerView.getWindowToken() != null) {
			mLayoutParams.token = mOwnerView.getWindowToken();
			mWM.addView(mZoomControl, mLayoutParams);
		}
		mZoomControl.setVisibility(View.VISIBLE);

		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, TIMEOUT);
	}
	
	/**
	 * Restarts the hide timer without showing the control; does nothing before create() has built
	 * mRunnable.
	 */
	public final void postDelayHide() {
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
	        mHandler.postDelayed(mRunnable, TIMEOUT);
		}
	}

	public void hide() {
		// Nothing happens unless the control was built and attached; clearing the token lets the
		// next show() add the buttons again.
		if (mZoomControl == null || mLayoutParams.token == null) {
			return;
		}
		fade(View.GONE, 1.0f, 0.0f);
		mZoomControl.setVisibility(View.GONE);
		mHandler.removeCallbacks(mRunnable);
		if (mZoomControl.getParent() != null) {
			mWM.removeView(mZoomControl);
		}
		mLayoutParams.token = null;
	}

	public boolean isVisible() {
		// Returns false if called before create() has run.
		return mZoomControl != null && mZoomControl.getVisibility() == View.VISIBLE;
	}

	public final int getGravity() {
		return mLayoutParams.gravity;
	}
	
	/**
	 * Turning the control off calls hide(), which detaches it when attached, and then marks the
	 * buttons INVISIBLE.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			if (mZoomControl == null) {
				create(mContext, null);
			}
			mZoomControl.setVisibility(View.VISIBLE);
		} else {
			if (mZoomControl != null) {
				hide();
				mZoomControl.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public final void setClickListener(View.OnClickListener zoomIn, View.OnClickListener zoomOut) {
		mZoomInClickListener = zoomIn;
		mZoomOutClickListener = zoomOut;
		if (mZoomControl != null) {
			mZoomControl.setOnZoomInClickListener(mZoomInClickListener);
			mZoomControl.setOnZoomOutClickListener(mZoomOutClickListener);
		}
	}
	
	/**
	 * Ignored before create(), and the flag is not stored, so a call made that early has no effect
	 * on the buttons built later.
	 */
	public final void setIsZoomInEnabled(boolean enabled) {
		if (mZoomControl != null) {
			mZoomControl.setIsZoomInEnabled(enabled);
		}
	}
	
	public final void setIsZoomOutEnabled(boolean enabled) {
		if (mZoomControl != null) {
			mZoomControl.setIsZoomOutEnabled(enabled);
		}
	}
	
	/**
	 * Replaces the toast that showInfo() reuses for later messages.
	 */
	public final void setToast(Toast toast) {
		mToast = toast;
	}

	private void newHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		};
	}
}
