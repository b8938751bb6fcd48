/*
 * Draws a TextView and, on each onDraw while ConfigMgr's night flag is set, fills the canvas with
 * black at alpha round(255 × 0.6) = 153 over the text.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowTextView extends TextView {
	
	public int shadowColor;

	public NightShadowTextView(Context context) {
		super(context);
		init();
	}

	public NightShadowTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NightShadowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			// drawColor fills the whole current clip, not a given rectangle, and runs after
			// super.onDraw, so it covers the background and the text alike.
			canvas.drawColor(shadowColor);
		}
	}

	public final void init() {
		shadowColor = Color.argb(Math.round(255 * 0.6f), 0, 0, 0);
	}
}
