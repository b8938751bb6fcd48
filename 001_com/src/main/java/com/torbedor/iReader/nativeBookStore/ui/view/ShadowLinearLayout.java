/*
 * A LinearLayout that paints a shadow drawable and then a fill colour behind its children. The
 * fill is either fully transparent, an alpha-scaled theme colour while changeable, or the opaque
 * theme colour when locked.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class ShadowLinearLayout extends LinearLayout {

	public Drawable shadowDrawable;

	public int currentColor;

	public static final int transparentColor = APP.getResColor(R.color.app_theme_color_transparent_00);
	public static final int themeColor = APP.getResColor(R.color.app_theme_color);

	public boolean changeable = true;
	public boolean shadowEnabled = true;

	public ShadowLinearLayout(Context context) {
		super(context);
		initDrawable();
	}

	public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initDrawable();
	}

	private void initDrawable() {
		shadowDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_store_tab_shadow, getContext().getTheme());
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The colour fill comes after the shadow, so an opaque theme colour hides the shadow while
		// 0 leaves it visible.
		if (shadowDrawable != null && shadowEnabled)
			shadowDrawable.draw(canvas);
		canvas.drawColor(currentColor);
		super.dispatchDraw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(shadowDrawable!=null) {
			// The shadow bounds track the full view size after each layout.
			shadowDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	public void setBackgroundAlpha(float alpha) {
		// Ignored while locked by setChangeAble(false).
		if (!changeable) return;
		// Maps alpha 0..1 to the top byte, so 0.5 gives 127 (0x7F). That byte is OR'd with
		// themeColor's RGB bits; its own alpha byte is masked off.
		currentColor = (((int) (alpha * 255)) << 24) | (themeColor & 0x00FFFFFF);
		invalidate();
	}

	public void setChangeAble(boolean changeAble) {
		this.changeable = changeAble;
		// Unlocking resets to transparent; locking forces the opaque theme colour and blocks later
		// alpha changes.
		if (changeAble) {
			currentColor = 0;
		} else {
			currentColor = themeColor;
		}
		invalidate();
	}

	public void setEnableShadow(boolean enable) {
		// No invalidate here or in setTransparent, so the change appears on the next redraw.
		this.shadowEnabled = enable;
	}

	public void setTransparent(boolean transparent) {
		currentColor = transparent ? 0 : themeColor;
	}
}
