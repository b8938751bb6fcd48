/*
 * Draws a fixed-height list row by hand: a bold title, a gray summary under it, a cover image at
 * the right and a thin divider along the bottom. onDraw recomputes the text width, resets the
 * running drawY to the top padding, then draws the image, the name and the content in that order.
 * The name and content steps each translate the canvas to drawY. The three paints are static, so
 * every instance shares their size and colour settings.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import textlayout.StaticLayoutFactory;

public class SubjectItemView extends View {
    public int paddingTop = 0;
    public int drawY = 0;
    public String name;
    public String content;
    public StaticLayout nameLayout;
    public StaticLayout contentLayout;
    public BitmapDrawable coverDrawable = null;
    public Rect imageRect = new Rect();
    public int textWidth;
    /**
     * These paints are set up once in the static block from the application context, not per view.
     */
    public static TextPaint titlePaint = new TextPaint();
    public static TextPaint subtitlePaint = new TextPaint();
    public static Paint dividerPaint = new Paint();

    static {
        titlePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 17));
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(Color.parseColor("#222222"));

        subtitlePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 14));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setColor(Color.parseColor("#999999"));

        dividerPaint.setColor(Color.parseColor("#eeeeee"));
        dividerPaint.setStrokeWidth(Util.dipToPixel(APP.getAppContext(), 0.5f));
    }

    public SubjectItemView(Context context) {
        super(context);
        initLayout();
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setPadding(Util.dipToPixel(getContext(), 16), Util.dipToPixel(getContext(), 20),
                Util.dipToPixel(getContext(), 10), Util.dipToPixel(getContext(), 20));
        this.paddingTop = getPaddingTop();
        // Only its size matters here, because drawImage moves the rectangle into place on every
        // draw.
        imageRect = new Rect(0, 0, (int) getContext().getResources().getDimension(R.dimen.store_subject_image_width), (int)getContext().getResources().getDimension(R.dimen.store_subject_list_image_height));
    }

    private void drawName(Canvas canvas) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nameLayout = StaticLayoutFactory.create(name, textWidth, 2, titlePaint);
        canvas.save();
        canvas.translate(getPaddingLeft(), drawY);
        nameLayout.draw(canvas);
        // Moves past the title plus a 12 dp gap so drawContent starts below it.
        drawY += nameLayout.getHeight();
        drawY += Util.dipToPixel(getContext(), 12);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // When the title's layout has two or more lines, content gets 1 instead of 2 in the same
        // StaticLayoutFactory.create argument the title uses.
        int maxNumber = !TextUtils.isEmpty(name) && nameLayout != null && nameLayout.getLineCount() >= 2 ? 1 : 2;
        contentLayout = StaticLayoutFactory.create(content, textWidth, maxNumber, subtitlePaint);
        canvas.save();
        canvas.translate(getPaddingLeft(), drawY);
        contentLayout.draw(canvas);
        canvas.restore();
    }

    private void drawImage(Canvas canvas) {
        if (coverDrawable != null) {
            // Places the image against the right padding and centres it vertically. For example,
            // width 1080, height 390, a 240x300 rect and right padding 30 give an offset of (810,
            // 45).
            imageRect.offsetTo(getWidth() - imageRect.width() - getPaddingRight(), (getHeight() - imageRect.height()) / 2);
            coverDrawable.setBounds(imageRect);
            coverDrawable.draw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Removes the image width, the left padding and 40 dp from the width. For example, 1080 -
        // 240 - 48 - 120 (if 40 dp is 120 px) gives 672.
        textWidth = getWidth() - imageRect.width() - getPaddingLeft() - Util.dipToPixel(getContext(), 40);
        drawY = paddingTop;
        drawImage(canvas);
        drawName(canvas);
        drawContent(canvas);
        // Moves up by half the stroke so the whole line stays inside the bottom edge.
        float drawY = getHeight() - dividerPaint.getStrokeWidth() / 2.0f;
        canvas.drawLine(0F, drawY, getWidth(), drawY, dividerPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 130 dp whatever the parent asks, while the width is measured as
        // usual.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Util.dipToPixel(getContext(), 130), MeasureSpec.EXACTLY));
    }

    /**
     * Neither text setter redraws, so new text shows on the next draw, such as the one setBitmap
     * triggers.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBitmap(Bitmap bitmap) {
        this.coverDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }
}
