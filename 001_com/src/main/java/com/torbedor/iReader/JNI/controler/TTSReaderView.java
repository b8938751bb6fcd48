/*
 * A full-screen overlay view whose drawing is done by native code. showHightLighterView adds it to
 * the parent FrameLayout at match-parent size and invalidates it. Each onDraw wraps the canvas in
 * the shared AndroidVDC and passes it, with the native handle mHandler, to nativeOnDraw.
 * hideHightLighterView removes the view again, posting the removal to the UI thread when it is
 * called from another thread.
 */
package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.graphics.AndroidVDC;

public class TTSReaderView extends BaseView
{
	FrameLayout			mParent;
	AndroidVDC			androidVDC	= new AndroidVDC();

	public TTSReaderView(Context context, FrameLayout parent)
	{
		super(context);
		mParent = parent;
		// Clearing the will-not-draw flag makes sure onDraw runs for this view.
		setWillNotDraw(false);
	}

	public void redraw()
	{
		// postInvalidate works from any thread, so a redraw can be requested from off the UI
		// thread.
		postInvalidate();
	}

	public void hideHightLighterView()
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				mParent.removeView(TTSReaderView.this);
			}
		};

		// The parent's view hierarchy may only change on the UI thread, so a call from any other
		// thread is posted through mThreadHandler.
		if (Thread.currentThread() != mUiThread)
			mThreadHandler.post(runnable);
		else
			runnable.run();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A zero handle means there is no native object to draw with, so nothing is drawn.
		if (mHandler == 0)
			return;
		androidVDC.setCanvas(canvas);
		nativeOnDraw(mHandler, androidVDC);
	}

	public void showHightLighterView()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// With a null parent the view is never attached and nothing is shown.
		if (mParent != null)
		{
			mParent.addView(this, params);
			invalidate();
		}

	}

	private native void nativeOnDraw(long handler, AndroidVDC canvas);

}
