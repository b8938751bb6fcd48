/*
 * A text view that centres its left or top compound drawable together with its text. It does this
 * by shifting the canvas before the normal drawing, so the drawable and the text move as one
 * block.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 让左侧或顶部的 drawable 与文字整体居中显示的TextView
 */
public class ViewCenterDrawableTV extends AppCompatTextView
{

	public ViewCenterDrawableTV(Context context)
	{
		super(context);
	}

	@SuppressWarnings("WeakerAccess")
	public ViewCenterDrawableTV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ViewCenterDrawableTV(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		Drawable[] drawables = this.getCompoundDrawables();
		if (null != drawables) {
			Drawable drawableLeft = drawables[0];
			if (null != drawableLeft) {
				Paint paint = this.getPaint();
				// The block width is the text width plus the drawable width plus the padding.
				// Example: a view 300 wide with text 100, drawable 24 and padding 8 gives 132, so
				// the canvas shifts by 84.
				float textWidth = paint.measureText(getText().toString());
				int drawablePadding = this.getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
			}
		}
		if (null != drawables) {
			Drawable drawableTop = drawables[1];
			if (null != drawableTop) {
				// The text is counted as one line of the text size, so the vertical shift suits
				// single-line text.
				float textHeight = getTextSize();
				int drawablePadding = this.getCompoundDrawablePadding();
				int drawableHeight = drawableTop.getIntrinsicHeight();
				float bodyHeight = textHeight + drawableHeight + drawablePadding;
				canvas.translate(0, (this.getHeight() - bodyHeight) / 2);
			}
		}
		// The text and drawables are drawn onto the already shifted canvas.
		super.onDraw(canvas);
	}
}
