/*
 * Linear layout that draws a shadow image over its children at a configurable distance from its
 * top, and lets an outside listener see every touch event first. The offset starts from XML or a
 * default dimension, plus the header height when flagged, and can be reset or raised later;
 * showShadow and hideShadow switch drawing without reloading the image. Errors thrown while
 * drawing the children are caught so the shadow still appears.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import callback.TouchListener;

/**
 * layout with shadow
 *
 */
public class ZYShadowLinearLayout extends LinearLayout {
	public Drawable shadowDrawable;
	public boolean shadowVisible; // whether to draw shadow
	public float topOffset = 0;
	public boolean headerFlag;

	public ZYShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.shadowLayout, 0, 0);
		// Indices into shadowLayout: 0 is the image, 1 visibility, 2 the header flag, 3 the top
		// offset.
		int shadowResId = a.getResourceId(0, R.drawable.bookshelf_header_shadow);
		topOffset = a.getDimension(3,
				getContext().getResources().getDimension(R.dimen.default_public_top_hei));
		shadowVisible = a.getBoolean(1, true);
		headerFlag = a.getBoolean(2, false);
		if (headerFlag) {
			topOffset += IMenu.MENU_HEAD_HEI;
		}
		shadowDrawable = getResources().getDrawable(shadowResId);
		if (!isInEditMode()) {
			// Bounds stay unset in the layout editor; elsewhere the shadow is as wide as the
			// display and as tall as its image.
			shadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable.getIntrinsicHeight());
		}
		a.recycle();
	}

	public void hideShadow() {
		shadowVisible = false;
		invalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// errors while drawing the children are logged, and the shadow is still drawn
		try {
			super.dispatchDraw(canvas);
		} catch (RuntimeException | OutOfMemoryError e) {
			// OutOfMemoryError is caught as well as runtime errors, so a failing child draw does
			// not stop the rest of this frame.
			LOG.e(e);
		}

		if (!shadowVisible) {
			return;
		}
		canvas.save();
		// Places the image's top edge topOffset below the layout's top, over the children.
		canvas.translate(0, topOffset);
		// shadowDrawable is loaded even if the layout was created with the shadow hidden, so
		// showShadow followed by a draw works.
		shadowDrawable.draw(canvas);
		canvas.restore();
	}

	public TouchListener touchListener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener only observes; the event always continues to normal dispatch.
		if (touchListener != null)
			touchListener.onDispatchTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void showShadow() {
		shadowVisible = true;
		invalidate();
	}

	public void resetTopOffset() {
		// Drops both the XML offset and any header height added; no redraw is requested.
		topOffset = getContext().getResources().getDimension(R.dimen.default_public_top_hei);
	}

	public void setDispatchTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	public void addHeadHeight() {
		// Adds again on each call and does not request a redraw.
		topOffset += IMenu.MENU_HEAD_HEI;
	}

	public void updateShadowBounds() {
		if (shadowDrawable == null) {
			return;
		}
		// Re-reads the display width so the shadow follows a changed display size.
		shadowDrawable.setBounds(0, 0, DeviceInfor.DisplayWidth(), shadowDrawable.getIntrinsicHeight());
		invalidate();
	}
}
