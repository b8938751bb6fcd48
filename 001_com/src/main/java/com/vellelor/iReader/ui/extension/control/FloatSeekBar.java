/*
 * A horizontal seek bar that floats in its own application panel window over an owner view, with a
 * hint text above it. The inner SeekBar counts from zero, so the setters shift values by the
 * inherited mMin before storing them there, and getProgress() adds mMin back. create() builds the
 * window parameters and inflated views lazily, on the first show or setVisible(true), so setters
 * called earlier only record mMax and mProgress for create() to apply. show() attaches the view
 * with the owner's window token and restarts a TIMEOUT delay for the inherited mRunnable. hide()
 * detaches the view and clears the token, which lets the next show() attach it again.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.R;

public final class FloatSeekBar extends AbsFloatControl {
	/**
	 * Delay in milliseconds from each show call to the run of the inherited mRunnable.
	 */
	private static final long TIMEOUT = 2000;

	public SeekBar mSeekBar;
	TextView mText;
	/**
	 * Requested progress in caller units, not shifted by mMin; kept so create() can apply it when
	 * the bar is built after the setter ran.
	 */
	int mProgress;

	public FloatSeekBar(Context context, View ownerView) {
		this(context, null, ownerView);
	}

	public FloatSeekBar(Context context, AttributeSet attrs, View ownerView) {
		super(context, attrs, ownerView);
	}

	/**
	 * Called lazily, so it copies the mMin, mMax and mProgress stored by earlier setters into the
	 * new SeekBar.
	 */
	public void create(Context context, AttributeSet attrs) {
		mLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		// With bottom gravity, y lifts the panel 50 pixels up from the bottom edge.
		mLayoutParams.y = 50;
		mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
		setLayoutParams(mLayoutParams);

		setMeasureAllChildren(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing attachToRoot true makes the layout's views children of this control, which is
		// why findViewById below can reach them.
		inflater.inflate(R.layout.floatseekbar, this, true);

		mWM = (WindowManager) context.getSystemService("window");

		mText = (TextView) findViewById(R.id.float_seekbar_hint);
		mSeekBar = (SeekBar) findViewById(R.id.float_seekbar);
		// The range is applied only when it is not inverted; for example, mMin 1 and mMax 10 give
		// a SeekBar max of 9.
		if (mMax >= mMin) {
			mSeekBar.setMax(mMax - mMin);
		}
		if (mProgress >= mMin) {
			mSeekBar.setProgress(mProgress - mMin);
		}

		runnable();
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	int g = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            	// The hint alignment follows the thumb's half: with max 100, progress 51 and above
            	// aligns it right, and 50 and below aligns it left.
            	if (progress > seekBar.getMax() / 2) {
            		g = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            	}
            	// Gravity is reset only when the thumb crosses the midpoint, not on every progress
            	// step.
            	if (g != mText.getGravity()) {
            		mText.setGravity(g);
            	}
                if (mListener != null) {
                	// This passes the raw zero-based SeekBar progress; callers that need caller
                	// units use getProgress().
                	mListener.onProgressChanged(FloatSeekBar.this, progress, fromUser);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            	if (mListener != null) {
            		mListener.onStartTrackingTouch(FloatSeekBar.this);
            	}
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            	if (mListener != null) {
                	mListener.onStopTrackingTouch(FloatSeekBar.this);
                }
            }
		};
		mSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	/**
	 * Starts a one-second alpha animation and applies the final visibility at once rather than
	 * after the animation ends.
	 */
	private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(1000);
        startAnimation(anim);
        setVisibility(visibility);
    }

	@Override
	public void show() {
		show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * When the SeekBar has no range (max 0 or less), nothing is shown and the pending timer is
	 * left as it was.
	 */
	public void show(int g) {
		if (mSeekBar == null) {
			create(mContext, null);
		}
		if (mSeekBar.getMax() <= 0) {
			return;
		}
		// The view is added at most once per token, because a non-null token means it is already
		// attached. If the owner has no window token yet, the view is only marked visible and
		// stays detached.
		if (mLayoutParams.token == null && mOwnerView.getWindowToken() != null) {
			mLayoutParams.token = mOwnerView.getWindowToken();
			mLayoutParams.gravity = g;
			mWM.addView(this, mLayoutParams);
		}
		setVisibility(View.VISIBLE);

		// Removing before posting keeps a single pending run, so each repeated show pushes the
		// deadline back by TIMEOUT.
		mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, TIMEOUT);
	}
	
	/**
	 * This works like show(g) but also sets the range; max and progress go into the SeekBar as
	 * given, without the mMin shift that the setters apply.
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
	 * Both values are stored when each is at least mMin, but they reach the SeekBar only if it
	 * exists and progress does not exceed max. The hint is one-based: with mMin 0, max 9 and
	 * progress 4, it reads 5/10.
	 */
	public final void setSeekStatus(int max, int progress) {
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
        mText.setText((progress + 1) + "/" + (max + 1));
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
	 * Replaces both bounds; for example, min 1 and max 10 give a SeekBar max of 9, and
	 * getProgress() then returns 1 to 10. The stored mProgress is not reapplied here.
	 */
	public final void setSeekRange(int min, int max) {
		if (max < min) {
			return;
		}
		mMin = min;
		mMax = max;
		if (mSeekBar == null) {
			return;
		}

        mSeekBar.setMax(max - min);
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
	
	/**
	 * Same checks and storage as setSeekStatus, but the hint text is left unchanged.
	 */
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
	
	public final void setSeekHintInfo(String info) {
		if (mSeekBar == null || info == null) {
			return;
		}
		mText.setText(info);
	}

	@Override
	public void hide() {
		// Nothing happens unless the panel was built and attached; clearing the token at the end
		// lets a later show() add the view again.
		if (mSeekBar == null || mLayoutParams.token == null) {
			return;
		}
		
		fade(View.GONE, 1.0f, 0.0f);
		setVisibility(View.GONE);
		mHandler.removeCallbacks(mRunnable);
		// The getParent() check keeps removeView from being called on a view the window manager
		// does not hold.
		if (getParent() != null) {
			mWM.removeView(this);
		}
		mLayoutParams.token = null;
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public final void setTextHintGravity(int gravity) {
		if (mText == null) {
			return;
		}
		mText.setGravity(gravity);
	}

	public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
	}

	public final int getGravity() {
		return mLayoutParams.gravity;
	}

	/**
	 * Turning the panel on does not attach it or start the timer. Turning it off runs only from
	 * VISIBLE: hide() detaches the panel, and the view is then marked INVISIBLE.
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

	/**
	 * The message goes into the hint text and is ignored until create() has run.
	 */
	@Override
	public void showInfo(String info) {
		setSeekHintInfo(info);
	}
}
