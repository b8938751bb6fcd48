/*
 * Draws a grid cell by hand with no child views: a cover image cropped into a fixed rectangle,
 * then a title and an author line centred beneath it. Every size comes from the screen width: each
 * cell is half the display minus 5 dp wide, and the cover is 125/178 of that width tall. Text
 * baselines are fixed in init, while layoutTexts ellipsizes and centres each string. A new cover
 * either cross-fades from the placeholder using mInterpolatedTime and mCoverAnimation, inherited
 * from CustomAnimationView, or appears at full opacity. The clear methods drop the cover and the
 * texts so the view can be reused.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class FullCartoonItemView extends CustomAnimationView {

    public TextPaint titlePaint;

    public TextPaint authorPaint;
    public BitmapDrawable defaultCover;
    public BitmapDrawable coverDrawable;
    /**
     * Example: display 1080 px and 5 dp = 15 px gives (1080 - 15) / 2 = 532.
     */
    public int itemWidth = (DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getResources(), 5)) / 2;

    /**
     * Integer arithmetic: 532 * 125 / 178 = 373.
     */
    public int coverHeight = itemWidth * 125 / 178;
    public int gap = Util.dipToPixel(APP.getResources(), 10);
    public int lineGap = Util.dipToPixel(APP.getResources(), 3);
    /**
     * Filled on the first measure pass and reused afterwards.
     */
    public int cachedHeight;
    public Rect coverRect;
    public String titleText;
    public int titleBaseline;
    public int titleX;
    public String authorText;
    public int authorX;
    public int authorBaseline;
    public Matrix coverMatrix;

    public FullCartoonItemView(Context context) {
        super(context);
        init(context);
    }

    public FullCartoonItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullCartoonItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * <pre>
     *   |********|
     *   |*      *|
     *   |*      *|
     *   |********|
     *    标题
     *    作者
     * </pre>
     */
    private void init(Context context) {
        defaultCover = new BitmapDrawable(
                VolleyLoader.getInstance().get(getContext(), R.drawable.full_cartoon_default_cover));
        titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(context.getResources().getColor(R.color.color_ff333333));
        titlePaint.setTextSize(Util.sp2px(APP.getAppContext(), 14));
        authorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        authorPaint.setColor(context.getResources().getColor(R.color.book_detail_text_999999));
        authorPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));

        // abs(ascent) is the distance from a line's top to its baseline, so the title's top sits
        // exactly gap below the cover.
        titleBaseline = (int) (coverHeight + gap + Math.abs(titlePaint.ascent()));
        // The author line starts after the title's full height (descent - ascent) plus lineGap.
        authorBaseline = (int) (coverHeight + gap + (titlePaint.descent() - titlePaint.ascent()) +
                lineGap + Math.abs(authorPaint.ascent()));
        coverRect = new Rect(0, 0, itemWidth, coverHeight);
        coverMatrix = new Matrix();
    }

    public void layoutTexts(String title, String authorTitle) {
        titleText = TextUtils.ellipsize(title, titlePaint, itemWidth,
                TextUtils.TruncateAt.END).toString();
        if (!TextUtils.isEmpty(titleText)) {
            int realTextWidth = (int) titlePaint.measureText(titleText);
            // Centres the ellipsized text, e.g. a 200 px title in 532 px starts at 166; the clamp
            // keeps it from going negative.
            titleX = (itemWidth - realTextWidth) / 2;
            if(titleX < 0) titleX = 0;
        }

        authorText = TextUtils.ellipsize(
                authorTitle, authorPaint, itemWidth, TextUtils.TruncateAt.END).toString();
        if (!TextUtils.isEmpty(authorText)) {
            int realAuthorWidth = (int) authorPaint.measureText(authorText);
            authorX = (itemWidth - realAuthorWidth) / 2;
            if(authorX < 0) authorX = 0;
        }
    }

    private void setCoverRectAndScale(Bitmap bitmap) {
        // Bounds stay in bitmap pixels; coverMatrix does all the scaling into coverRect.
        coverDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        coverMatrix.reset();
        float scale = 0;
        float dx = 0;
        float dy = 0;
        // 计算bitmap宽高比和coverRect的宽高比，看哪个高一点，决定按照哪个边裁剪
        float bitmapRatio = (bitmap.getHeight() * 1.0f / bitmap.getWidth());
        float rectRatio = (coverRect.height() * 1.0f / coverRect.width());
        if (bitmapRatio > rectRatio) {
            scale = coverRect.width() * 1.0f / bitmap.getWidth();
            dy = (coverRect.height() - (bitmap.getHeight() * scale)) * 0.5f;
        } else {
            scale = coverRect.height() * 1.0f / bitmap.getHeight();
            dx = (coverRect.width() - (bitmap.getWidth() * scale)) * 0.5f;
        }
        coverMatrix.setScale(scale, scale);
        coverMatrix.postTranslate(dx, dy);
    }

    private void drawTexts(Canvas canvas) {
        if(!TextUtils.isEmpty(titleText)) {
            canvas.drawText(titleText, titleX, titleBaseline, titlePaint);
        }

        if(!TextUtils.isEmpty(authorText)) {
            canvas.drawText(authorText, authorX, authorBaseline, authorPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, itemWidth, coverHeight, titlePaint);
        drawCover(canvas);
        drawTexts(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is computed once and the incoming specs are ignored; the width is always
        // itemWidth.
        if (cachedHeight <= 0) {
            cachedHeight = (int) (
                    coverHeight + gap + (titlePaint.descent() - titlePaint.ascent()) + lineGap +
                            (authorPaint.descent() - authorPaint.ascent()));
        }
        setMeasuredDimension(itemWidth, cachedHeight);
    }

    public void setCover(Bitmap bitmap) {
        // Restarts the fade so the new cover blends in from the placeholder.
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        setCoverRectAndScale(bitmap);
        startAnimation();
    }

    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        // A value of 1 means the cover is fully opaque and the placeholder is skipped.
        mInterpolatedTime = 1f;
        coverDrawable = new BitmapDrawable(bitmap);
        setCoverRectAndScale(bitmap);
        invalidate();
    }

    public void drawCover(Canvas canvas) {
        if (mCoverAnimation != null) {
            // Runs the animation hook before mInterpolatedTime is read below.
            mCoverAnimation.onCallDraw(this);
        }

        if (coverDrawable != null) {
            // Once a cover exists with no running animation, it is forced to full opacity.
            if (mCoverAnimation == null || mCoverAnimation.hasEnded()) {
                mInterpolatedTime = 1;
            }
        }

        // Bitmaps that have been recycled are skipped rather than drawn.
        if (mInterpolatedTime > 0 && coverDrawable != null && !coverDrawable.getBitmap()
                .isRecycled()) {
            // Alpha follows progress, e.g. 0.5 gives 127.
            coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
            canvas.save();
            canvas.clipRect(coverRect);
            canvas.concat(coverMatrix);
            coverDrawable.draw(canvas);
            canvas.restore();
        }

        // During the fade the placeholder is drawn over the cover at (1 - t) * 255, stretched to
        // coverRect.
        if (mInterpolatedTime < 1) {
            defaultCover.setAlpha((int) ((1 - mInterpolatedTime) * 255));
            defaultCover.setBounds(coverRect);
            defaultCover.draw(canvas);
        }
    }

    public void setTexts(String title, String authorTitle) {
        layoutTexts(title, authorTitle);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setCoverWithTexts(Bitmap bitmap, String title, String authorTitle) {
        layoutTexts(title, authorTitle);
        coverDrawable = new BitmapDrawable(bitmap);
        setCoverRectAndScale(bitmap);
        // Unlike setCoverNoAnimation, this does not reset any running animation before forcing
        // full opacity.
        mInterpolatedTime = 1f;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void clearCover() {
        coverDrawable = null;
        // Resetting stops a pending fade from drawing anything once the cover is gone.
        resetAnimation();
    }
    public void clearTexts() {
        // Drops the cover along with the texts but leaves the animation state untouched.
        coverDrawable = null;
        titleText = null;
        authorText = null;
    }
}
