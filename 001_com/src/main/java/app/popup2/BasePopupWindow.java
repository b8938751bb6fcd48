/*
 * Base popup that every constructor configures the same way through setupPopup: full-screen size,
 * a dimming background, no focus and no outside touches. Subclasses read animationEnabled through
 * getAnimationEnabled to decide whether to animate.
 */
package app.popup2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

	/**
	 * Defaults to false, so subclasses skip their animation until it is set to true.
	 */
	public boolean animationEnabled;

	/**
	 * Inflating with a null root means the layout's root gets no layout params from a parent.
	 */
	public static View inflateView(Context context, int layoutId) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(layoutId, null);
	}

	public BasePopupWindow(View contentView) {
		super(contentView);
		setupPopup(contentView);
	}

	@SuppressWarnings("deprecation")
	public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		setupPopup(contentView);
	}

	@SuppressWarnings("deprecation")
	public void setupPopup(View contentView) {
		this.setContentView(contentView);
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		// Width and height are reset to MATCH_PARENT here, so any size passed to a constructor is
		// replaced once setupPopup runs.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// The colour string is ARGB, giving a semi-transparent black that dims what is behind the
		// popup.
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c000000")));
	}

	@SuppressWarnings("deprecation")
	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		setupPopup(contentView);
	}

	public boolean getAnimationEnabled() {
		return animationEnabled;
	}

	public void setAnimationEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setTouchInterceptor(View.OnTouchListener l) {
		super.setTouchInterceptor(l);
	}

}
