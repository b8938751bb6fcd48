/*
 * A StoreItemView variant that draws a struck-through original price followed by a discount price,
 * in place of the base item text. The setters turn integer prices into strings and invalidate the
 * view. onDraw draws the cover, tag and name with the inherited helpers, then the original price.
 * It then draws the discount price on the same baseline, drawCursorY, offset by the original
 * price's cached width.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import nb.TagRenderer;
import nb.TextLayoutCache;

public class StoreItemDiscountView extends StoreItemView {
    public String    oriPrice;
    public String    discountPrice;
    public TextPaint discountPaint;
    public TextPaint oriPaint;

    public StoreItemDiscountView(Context context, int width, boolean isRectCover) {
        super(context, width, isRectCover);
        // Every constructor creates both paints before calling initPaints, which configures them.
        discountPaint = new TextPaint();
        oriPaint = new TextPaint();
        initPaints();
    }

    public StoreItemDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discountPaint = new TextPaint();
        oriPaint = new TextPaint();
        initPaints();
    }

    public StoreItemDiscountView(Context context) {
        super(context);
        discountPaint = new TextPaint();
        oriPaint = new TextPaint();
        initPaints();
    }

    private void initPaints() {
        discountPaint.setAntiAlias(true);
        discountPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 9.5f));
        // Both paints use 9.5 dp text, and only the original price paint gets the strike-through
        // flag.
        discountPaint.setColor(getContext().getResources().getColor(R.color.store_text_color_discount));

        oriPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 9.5f));
        oriPaint.setColor(getContext().getResources().getColor(R.color.store_text_color_ori));
        oriPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void drawDiscountPrice(Canvas canvas) {
        // Nothing is drawn unless both prices are set, so the discount price never appears alone.
        if (TextUtils.isEmpty(discountPrice) || TextUtils.isEmpty(oriPrice)) return;
        // Original price widths are cached by their string in the shared
        // TextLayoutCache.sizesByType map, so a repeated price skips measureText.
        TextLayoutCache.Size size = TextLayoutCache.sizesByType.get(oriPrice);
        if (size == null) {
            size = new TextLayoutCache.Size();
            // The width includes 1 dp of spacing; e.g. a 30 px measurement at density 3 gives 33
            // px, which places the discount price right after the original.
            size.width = oriPaint.measureText(oriPrice) + Util.dipToPixel(getContext(), 1);
            TextLayoutCache.sizesByType.put(oriPrice, size);
        }
        canvas.drawText(discountPrice, textRect.left + textPaddingLeft + lineSpacing + size.width, drawCursorY, discountPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawCover(canvas);
        TagRenderer.drawTag(canvas, tempRect, cornerType);
        drawBookName(canvas);
        drawOriPrice(canvas);
        drawDiscountPrice(canvas);
    }

    public void drawOriPrice(Canvas canvas) {
        if (TextUtils.isEmpty(oriPrice)) return;
        // Uses the same x origin as drawDiscountPrice, so the two prices sit on one line.
        canvas.drawText(oriPrice, textRect.left + textPaddingLeft + lineSpacing, drawCursorY, oriPaint);
    }

    public void setDiscountPrice(int discountPrice) {
        // The discount string begins with a space and ends with the icoins string; e.g. 50 becomes
        // " 50" followed by that suffix.
        String dis = " " + String.valueOf(discountPrice) + getContext().getResources().getString(R.string.icoins);
        this.discountPrice = dis;
        invalidate((int) clipRect.top, (int) clipRect.left, (int) clipRect.right, (int) clipRect.bottom);
    }

    public void setOriPrice(int oriPrice) {
        this.oriPrice = String.valueOf(oriPrice);
        invalidate((int) clipRect.top, (int) clipRect.left, (int) clipRect.right, (int) clipRect.bottom);
    }
}
