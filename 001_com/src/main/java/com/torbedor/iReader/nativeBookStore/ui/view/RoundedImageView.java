/*
 * An image view that clips its content to the view's bounds with the two top corners rounded by
 * 4dp quadratic curves and the bottom corners left square.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.tools.Util;

public class RoundedImageView extends AppCompatImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public Path getPath() {
		// Rebuilt on every draw from the current size, starting below the top-left curve and going
		// clockwise around the outline.
		Path path = new Path();
		int offset = Util.dipToPixel(getContext(), 4.0f);
		path.moveTo(0, offset);
		path.lineTo(0, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), offset);
		path.quadTo(getWidth(), 0, getWidth() - offset, 0);
		path.lineTo(offset, 0);
		path.quadTo(0, 0, 0, offset);
		return path;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The clip and super.onDraw both sit inside this check, so at JELLY_BEAN or lower no image
		// content is drawn.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			canvas.clipPath(getPath());
			super.onDraw(canvas);
		}
	}
}
