package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: drawn turned by -90 degrees, so its minimum is at the bottom, and
 * driven by the vertical position of a touch.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	OnSeekBarChangeListener mListener;
	boolean mFromTouch;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l == null ? null : new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || mFromTouch);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				mListener.onStartTrackingTouch(VerticalSeekBar.this);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				mListener.onStopTrackingTouch(VerticalSeekBar.this);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The turned drawing keeps the thumb where the unturned size puts it; laying it out
		// again moves it to the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null)
				mListener.onStartTrackingTouch(this);
			setPressed(true);
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			break;
		}
		return true;
	}

	/** The bottom edge is the minimum and the top edge the maximum. */
	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0)
			return;
		float y = event.getY() - getPaddingTop();
		float scale = 1f - Math.max(0f, Math.min(1f, y / height));
		int progress = Math.round(scale * getMax());
		if (progress != getProgress()) {
			mFromTouch = true;
			setProgress(progress);
			mFromTouch = false;
		}
	}
}
