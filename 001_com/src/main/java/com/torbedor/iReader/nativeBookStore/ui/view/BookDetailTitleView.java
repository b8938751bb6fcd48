/*
 * Title bar that fades in with an alpha value. setAlpha stores the value instead of changing the
 * view's own alpha, and dispatchDraw uses it for a background bitmap, a bottom shadow strip and a
 * white title before drawing the children. The shadow strip takes the bottom shadowHeight pixels,
 * and the background fills the rest.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class BookDetailTitleView extends FrameLayout {

	public BitmapDrawable backgroundDrawable;
	public Bitmap shadowBitmap;

	public TextPaint textPaint;
	public float textY;
	public String title;

	public final int maxTitleLength = 12;
	public final int textStartX = Util.dipToPixel(getContext(), 55);
	public final int shadowHeight = Util.dipToPixel(getContext(), 10);
    public float alpha = 0;

    public BookDetailTitleView(Context context) {
        super(context);
        initResources();
    }

    public BookDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public BookDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        textPaint = new TextPaint();

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Util.sp2px(getContext(), 17));

        shadowBitmap = VolleyLoader.getInstance().get(
                getContext(), R.drawable.bookshelf_header_shadow);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Alpha from 0 to 1 maps to 0 to 255; for example, 0.5 gives 127.
        int value = (int) (alpha * 255);

        if (alpha > 0) if (backgroundDrawable != null && !backgroundDrawable.getBitmap().isRecycled()) {
            backgroundDrawable.setAlpha(value);
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight() - shadowHeight);
            backgroundDrawable.draw(canvas);
        }

        // The shadow appears only once the bar is fully opaque.
        if (alpha >= 1) if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            canvas.drawBitmap(shadowBitmap, null, new Rect(0, getHeight() - shadowHeight, getWidth(), getHeight()), null);
        }

        if (!TextUtils.isEmpty(title)) {
            // The baseline centers the text between the top padding and the shadow. Ascent is
            // negative, so with height 100, shadow 10, padding 20, ascent -16 and descent 4 the
            // result is 20 + 45 - 4 = 61. The value is computed once and reused on later draws.
            if (textY <= 0) {
                textY = getPaddingTop() +
                        (getHeight() - shadowHeight - getPaddingTop() - (textPaint.ascent() - textPaint.descent())) / 2
                        - textPaint.descent();
            }

            textPaint.setARGB(value, 255, 255, 255);
            canvas.drawText(title, textStartX, textY, textPaint);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        backgroundDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    public void setText(String title) {
        // title must not be null. A title longer than 12 characters keeps its first 11 and gains
        // "...", so 20 characters become 14. Nothing is invalidated here.
        if (title.length() > maxTitleLength) {
            this.title = title.substring(0, maxTitleLength - 1) + "...";
        } else {
            this.title = title;
        }
    }
}
