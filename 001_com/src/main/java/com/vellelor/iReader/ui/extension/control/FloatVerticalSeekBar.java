/*
 * A vertical seek bar that floats in its own application panel window near the left edge, half the
 * screen tall, with messages shown through a reused Toast. create() builds the views and window
 * parameters lazily, on the first show or setVisible(true), so setters called before that only
 * store mMax and mProgress for create() to apply. Values are kept in caller units and shifted by
 * the inherited mMin before they reach the SeekBar, and getProgress() adds mMin back. show()
 * attaches the view using the owner's window token and restarts a TIMEOUT delay for the inherited
 * mRunnable. hide() detaches the view, clears the token and cancels any toast.
 */
package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.utility.Utility;

public final class FloatVerticalSeekBar extends AbsFloatControl {
	private static final long TIMEOUT = 2000;

	VerticalSeekBar mSeekBar;
	/**
	 * Created by the first showInfo() and reused afterwards, so a new message replaces the text of
	 * the same toast.
	 */
	Toast mToast;
	int mProgress;

	public FloatVerticalSeekBar(Context context, View ownerView) {
		this(context, null, ownerView);
	}

	public FloatVerticalSeekBar(Context context, AttributeSet attrs, View ownerView) {
		super(context, attrs, ownerView);
	}

	public void create(Context context, AttributeSet attrs) {
		mLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// The height is half the screen height held by UserData, read each time create() runs.
		mLayoutParams.height = UserData.getInstance().mScreenHeight / 2;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		// x moves the panel 20 dp in from the left edge, converted to pixels for the device.
		mLayoutParams.x = Utility.dipToPixel(mContext, 20);
		mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
		setLayoutParams(mLayoutParams);

		setMeasureAllChildren(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.floatverticalseekbar, this, true);

		mWM = (WindowManager) context.getSystemService("window");

		mSeekBar = (VerticalSeekBar) findViewById(R.id.float_seekbar);
		if (mMax >= mMin) {
			mSeekBar.setMax(mMax - mMin);
		}
		// Progress is applied only when it is strictly above mMin, so a stored progress equal to
		// mMin is skipped here.
		if (mProgress > mMin) {
			mSeekBar.setProgress(mProgress - mMin);
		}

		runnable();
		VerticalSeekBar.OnSeekBarChangeListener listener = new VerticalSeekBar.OnSeekBarChangeListener() {

            // This forwards the zero-based SeekBar value; getProgress() gives the value shifted by
            // mMin.
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                	mListener.onProgressChanged(FloatVerticalSeekBar.this, progress, fromUser);
                }
            }

            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            	if (mListener != null) {
            		mListener.onStartTrackingTouch(FloatVerticalSeekBar.this);
            	}
            }

            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            	if (mListener != null) {
                	mListener.onStopTrackingTouch(FloatVerticalSeekBar.this);
                }
            }
		};
		mSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(1000);
        startAnimation(anim);
        setVisibility(visibility);
    }

	@Override
	public void show() {
		show(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	/**
	 * When the SeekBar has no range, the method returns before showing anything, and any pending
	 * timer stays as it was.
	 */
	public void show(int g) {
		if (mSeekBar == null) {
			create(mContext, null);
		}
		if (mSeekBar.getMax() <= 0) {
			return;
		}
		// The view is attached once per token, and only after the owner view has its own window
		// token.
		if (mLayoutParams.token == null && mOwnerView.getWindowToken() != null) {
			mLayoutParams.token = mOwnerView.getWindowToken();
			mLayoutParams.gravity = g;
			mWM.addView(this, mLayoutParams);
		}
		setVisibility(View.VISIBLE);

		// Reposting after the removal keeps one pending run, so every show pushes the deadline
		// back by TIMEOUT.
		mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, TIMEOUT);
	}
	
	/**
	 * max and progress go into the SeekBar as given, without the mMin shift.
	 */
	public void show(int g, int max, int progress) {
		if (max <= 0) {
			return;
		}
		if (mSeekBar == null) {
			create(mContext, null);
		}
		if (mLayoutParams.token == null && mOwnerView.getWindowToken() != null) {
			mLayoutParams.token = mOwnerView.getWindowToken();
			mLayoutParams.gravity = g;
			mWM.addView(this, mLayoutParams);
		}
		mSeekBar.setMax(max);
		mSeekBar.setProgress(progress);
		setVisibility(View.VISIBLE);

		mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, TIMEOUT);
	}

	/**
	 * The values are stored when max is at least mMin, and they reach the SeekBar only once it
	 * exists and progress is not above max. For example, mMin 1, max 10 and progress 4 set a
	 * SeekBar max of 9 and a progress of 3.
	 */
	public final void setSeekStatus(int max, int progress) {
		if (max < mMin) {
			return;
		}
		mMax = max;
        mProgress = progress;
        if (mSeekBar == null || max < progress) {
        	return;
        }

        mSeekBar.setMax(max - mMin);
        mSeekBar.setProgress(progress - mMin);
	}
	
	public final void setSeekMax(int max) {
		if (max < mMin) {
			return;
		}
		mMax = max;
		if (mSeekBar == null) {
			return;
		}

        mSeekBar.setMax(max - mMin);
	}
	
	/**
	 * max must be strictly above min, so a range such as 5 to 5 is rejected; the stored mProgress
	 * is not reapplied afterwards.
	 */
	public final void setSeekRange(int min, int max) {
		if (max <= min) {
			return;
		}
		mMin = min;
		mMax = max;
		if (mSeekBar == null) {
			return;
		}

        mSeekBar.setMax(mMax - mMin);
	}
	
	public final void setSeekProgress(int progress) {
		if (progress < mMin ) {
			return;
		}
        mProgress = progress;        
        if (mSeekBar == null) {
        	return;
        }

        mSeekBar.setProgress(progress - mMin);
	}
	
	/**
	 * create() must have run first, because mSeekBar is null until then.
	 */
	public final int getProgress() {
		return mSeekBar.getProgress() + mMin;
	}
	
	public final void setSeekValue(int max, int progress) {
		if (max < mMin || progress < mMin) {
			return;
		}
		mMax = max;
        mProgress = progress;
        if (mSeekBar == null || max < progress) {
        	return;
        }

        mSeekBar.setMax(max - mMin);
        mSeekBar.setProgress(progress - mMin);
	}

	@Override
	public void hide() {
		// The view is detached only when the panel was built and attached, but the toast is
		// cancelled in either case.
		if (mSeekBar != null && mLayoutParams.token != null) {
			fade(View.GONE, 1.0f, 0.0f);
			setVisibility(View.GONE);
			mHandler.removeCallbacks(mRunnable);
			if (getParent() != null) {
				mWM.removeView(this);
			}
			mLayoutParams.token = null;
		}
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void setSeekBarListener(VerticalSeekBar.OnSeekBarChangeListener listener) {
	}

	public final int getGravity() {
		return mLayoutParams.gravity;
	}
	
	/**
	 * Returns null until showInfo() has run for the first time.
	 */
	public final Toast getToast() {
		return mToast;
	}

	/**
	 * Turning the panel off runs only from VISIBLE: hide() detaches the panel and cancels the
	 * toast, and the view is then marked INVISIBLE.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			if (mSeekBar == null) {
				create(mContext, null);
			}
			setVisibility(View.VISIBLE);
		} else {
			if (getVisibility() == View.VISIBLE) {
				if (mSeekBar != null) {
					hide();
				}
				setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void showInfo(String info) {
		// The first call creates a short toast; later calls change its text and show it again.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, info,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(info);
		}
		mToast.show();
	}
}
