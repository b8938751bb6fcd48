/*
 * Draws a book cover as a drawable: a background bitmap stretched to the bounds, the book name
 * wrapped and centered on it, and a type icon near the bottom, with a real cover image that can
 * fade in over them. initLayout fixes the cover rectangle, the icon placement and the text paint
 * from the constructor arguments. CoverAnimation, started on a hosting view by setCoverAnim, moves
 * animProgress from 0 to 1 over 500 ms. draw uses that value both as the cover's alpha and to
 * decide whether the background, title and icon still need painting. setCover, resetAnim and
 * detachFromWindow set the progress directly, to show the cover at once, to clear it, or to end a
 * fade.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

import app.util5.BitmapUtils;

public class DrawableCover extends BitmapDrawable {
    public Bitmap background;
    public BitmapDrawable coverDrawable;
    public Bitmap typeIcon;
    public Rect iconSrcRect, iconDstRect;
    public Bitmap coverBitmap;

    /**
     * Passed to BitmapUtils.getCoverTypeIcon to pick the icon; it stays 0 in the constructor that
     * takes no type.
     */
    public int mBookType;
    /**
     * Zero unless the seven-argument constructor is used; when zero, initLayout falls back to the
     * background bitmap's size.
     */
    public int coverWidth, coverHeight;
    public TextPaint textPaint;
    public int titleSize, padding, titleY, maxTextWidth;
    public Context context;
    public Paint paint;
    public boolean animating = false;
    /**
     * Runs from 0 to 1 as the fraction of the cover fade done; at 1 the cover alone is drawn,
     * without background, title or icon.
     */
    public float animProgress;
    public int centerX;
    public Rect coverRect;
    public CoverAnimation animation;
    public ColorFilter colorFilter;
    /**
     * Set only by the constructor that takes a color; the title is then drawn on top of the cover
     * instead of under it, even after the fade is done.
     */
    public boolean forceTitle;
    public String mName;
    public String mCoverPath;

    public DrawableCover(Context context, String bookName, Bitmap background, Bitmap icon,
            int bookType, int w, int h) {
        this.background = background;
        this.context = context;
        this.mBookType = bookType;
        this.coverWidth = w;
        this.coverHeight = h;
        this.mName = bookName;
        if (icon != null && !icon.isRecycled()) {
            coverDrawable = new BitmapDrawable(icon);
        }
        // -1 as an Android color int is opaque white, which becomes the title color for these
        // constructors.
        initLayout(-1);
    }

    public DrawableCover(Context context, String bookName, Bitmap background, Bitmap icon, int type) {
        this.background = background;
        this.context = context;
        this.mBookType = type;
        this.mName = bookName;
        if (icon != null && !icon.isRecycled()) {
            coverDrawable = new BitmapDrawable(icon);
        }
        initLayout(-1);
    }

    public DrawableCover(Context context, String bookName, Bitmap background, Bitmap icon, int type,int color) {
        this.background = background;
        this.context = context;
        this.mBookType = type;
        this.mName = bookName;
        if (icon != null && !icon.isRecycled()) {
            coverDrawable = new BitmapDrawable(icon);
        }
        forceTitle = true;
        initLayout(color);
    }
    
    public DrawableCover(Context context, String bookName, Bitmap background, Bitmap icon) {
        this.context = context;
        this.background = background;
        this.mName = bookName;
        if (icon != null && !icon.isRecycled()) {
            coverDrawable = new BitmapDrawable(icon);
        }
        initLayout(-1);
    }

    /**
     * Needs a non-null background whenever no explicit size was given, because its width and
     * height fill in the zero sizes.
     */
    public final void initLayout(int color) {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // 重新设置图片渲染区域
        coverRect = new Rect(0, 0, coverWidth == 0 ? background.getWidth() : coverWidth,
                coverHeight == 0 ? background.getHeight() : coverHeight);
        // Half the cover width; the title is drawn centered on this x, and the icon is centered
        // around it.
        centerX = coverRect.right >> 1;
        typeIcon = BitmapUtils.getCoverTypeIcon(mBookType);
        if (!BitmapUtils.isBitmapInvalid(typeIcon)) {
            iconSrcRect = new Rect(0, 0, typeIcon.getWidth(), typeIcon.getHeight());

            int iconX = centerX - (iconSrcRect.right >> 1);
            // Places the icon's bottom edge 10 dp above the bottom of the cover.
            int iconY = coverRect.bottom - iconSrcRect.bottom - Util.dipToPixel(context, 10);
            iconDstRect = new Rect(iconX, iconY, iconX + iconSrcRect.right, iconY
                    + iconSrcRect.bottom);
        }
        
        initPaint(color);
        animation = new CoverAnimation();
        // A cover supplied at construction is shown at full opacity from the start, with no fade.
        if (coverDrawable != null) {
            animProgress = 1;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.graphics.drawable.BitmapDrawable#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The background is painted whenever there is no usable cover or the cover is still fading
        // in, so it shows through the partly transparent cover.
        if (coverDrawable == null || (BitmapUtils.isBitmapInvalid(coverDrawable.getBitmap()))
                || animProgress < 1) {
            canvas.drawBitmap(background, null, getBounds(), paint);
        }
        
        // The title and icon under the cover are drawn only while the fade is unfinished and the
        // title is not forced on top.
        if (!forceTitle && animProgress < 1){
            drawTitle(canvas);
            if (!BitmapUtils.isBitmapInvalid(typeIcon)) {
                canvas.drawBitmap(typeIcon, iconSrcRect, iconDstRect, null);
            }    
        }
       
        if (coverDrawable != null && !BitmapUtils.isBitmapInvalid(coverDrawable.getBitmap())) {
            coverDrawable.setColorFilter(colorFilter);
            coverDrawable.setBounds(getBounds());
            // Once more than the duration has passed since the animation started, full alpha is
            // used whatever animProgress says; otherwise alpha follows progress, so 0.5 gives 127.
            if (AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime() > animation.getDuration()) {
                coverDrawable.setAlpha(255);
            } else {
                coverDrawable.setAlpha((int) (animProgress * 255));
            }
            coverDrawable.draw(canvas);
        }
        
        // Drawn last so that the forced title lies over the cover.
        if (forceTitle){
            drawTitle(canvas);
        }
    }

    public final void initPaint(int color) {
        titleSize = Util.dipToPixel2(IreaderApplication.getInstance(), 18);
        padding = Util.dipToPixel2(context, 10);
        titleY = Util.dipToPixel2(context, 35);
        // The cover width less the padding on both sides (padding << 1 doubles it).
        maxTextWidth = coverRect.right - (padding << 1);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A color of 0 would make the text fully transparent, so it is replaced with a fixed
        // default color.
        if (color == 0){
             color = 0xFF743E23;
        }
        textPaint.setColor(color);
        textPaint.setTextSize(titleSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Wraps mName into centered lines starting at baseline titleY. Character widths are summed,
     * and end records the index just after the last space as a break point. A character above 0xff
     * clears end, so such text may break anywhere. When a line overflows, it is drawn up to end if
     * a break point exists, otherwise up to the overflowing character, and the scan restarts at
     * the new line start. For hello world overflowing at r, end is 6, so hello plus its space is
     * line one and the next line starts at w.
     */
    public final void drawTitle(Canvas c) {
        if (coverDrawable != null && animProgress == 1 && !forceTitle) {
            return;
        }
        if (TextUtils.isEmpty(mName)) {
            return;
        }
        StringBuilder str = new StringBuilder(mName);
        int length = str.length(), i, start = 0, end = -1;
        char tempChar;
        float[] textWidths = new float[length];
        textPaint.getTextWidths(mName, textWidths);
        float width = 0;
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int lineHeight = fm.bottom - fm.top;
        int centerX = this.centerX;
        int cursorY = titleY;
        // 计算最大的Y坐标
        int maxY = coverRect.bottom - cursorY - lineHeight;
        for (i = 0; i < length && cursorY < maxY; i++) {
            tempChar = str.charAt(i);
            width += textWidths[i];
            if (width > maxTextWidth) {
                // 应显示的y坐标
                int viewY = cursorY + lineHeight;
                // No room for another line: the overflowing character and the one after it (or an
                // appended one at the end of the name) become dots, and the line is drawn through
                // them. cursorY then passes maxY, so the loop stops.
                if (viewY > maxY) {
                    end = i + 1;// 到下一个字符为止
                    str.setCharAt(i, '.');
                    if (length < end + 1) {
                        str.append('.');
                    } else {
                        str.setCharAt(end, '.');
                    }
                    c.drawText(str, start, end + 1, centerX, cursorY, textPaint);
                    start = end;
                } else if (tempChar == ' ' || end < 0) {
                    c.drawText(str, start, i, centerX, cursorY, textPaint);
                    start = i;
                } else if (end <= start) {
                    tempChar = str.charAt(start);
                } else {
                    // 找到当前空格
                    c.drawText(str, start, end, centerX, cursorY, textPaint);
                    start = end;
                }
                // Resumes the scan at the new line start after the loop's increment, with the
                // width and the break point reset.
                i = start - 1;
                cursorY = viewY;
                width = 0;
                end = -1;
            }
            if (tempChar == ' ') {
                end = i + 1;
            } else if (tempChar > 0xff) {
                // 中文字符，可以换行
                end = -1;
            }
        }
        // 如果有剩余，先保证在范围内
        if (start < i && cursorY < maxY) {
            // Draws whatever is left after the last break, provided that the last line still fits.
            c.drawText(str, start, i, centerX, cursorY, textPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Sizes come from the background bitmap, or 0 when there is none.
        return this.background == null ? 0 : this.background.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.background == null ? 0 : this.background.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.background == null ? 0 : this.background.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.background == null ? 0 : this.background.getWidth();
    }

    /**
     * 重置背景图
     * 
     * @param bitmap
     */
    public void resetDefaultBitmap(Bitmap bitmap) {
        // Only swaps the bitmap: the cover rectangle and icon placement worked out earlier are
        // kept, and no redraw is requested.
        background = bitmap;
    }

    /**
     * 设置透明度动画
     * 
     * @param view
     */
    public void setCoverAnim(Bitmap icon, View view) {
        // 如果图标不正确或者与前一个相同就不做动画
        if (coverDrawable != null && coverDrawable.getBitmap() == icon)
            return;
        // The hosting view runs the animation, whose frames set animProgress and redraw this
        // drawable; coverBitmap keeps the bitmap for getCoverBitmap.
        if (!BitmapUtils.isBitmapInvalid(icon)) {
            animating = true;
            coverDrawable = new BitmapDrawable(icon);
            coverBitmap = icon;
            view.startAnimation(animation);
            // 调用draw
            invalidateSelf();
        } else {
            coverDrawable = null;
        }
    }

    /**
     * Ends a running fade at once and leaves the cover fully shown; does nothing when no fade is
     * running.
     */
    public void detachFromWindow() {
        if (animating) {
            animation.cancel();
            animProgress = 1;
            animating = false;
            invalidateSelf();
        }
    }

    /**
     * 重置封面动画
     * 
     * @param view
     */
    public void resetAnim(View view) {
        // A progress of 0 with no cover makes draw show the background, title and icon again.
        animating = false;
        view.clearAnimation();
        animProgress = 0;
        coverDrawable = null;
        invalidateSelf();
    }

    public void setCover(Bitmap icon) {
        if (!BitmapUtils.isBitmapInvalid(icon)) {
            // During a fade the progress is left alone, so the running fade continues with the new
            // bitmap; otherwise the cover is shown at full opacity at once.
            if (!animating) {
                animProgress = 1;
                animating = false;
            }
            coverDrawable = new BitmapDrawable(icon);
            invalidateSelf();
        } else {
            // An invalid bitmap drops the cover without requesting a redraw.
            coverDrawable = null;
        }
    }

    public class CoverAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The duration and end listener are set when the view initializes the animation; the
            // listener clears animating once the fade ends.
            setDuration(500);
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // 只更新进度条绘制第二层图层
            animProgress = interpolatedTime;
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // 透明状态由动画控制
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Kept for the cover, which receives it on each draw, and also set on the paint used for
        // the background.
        colorFilter = cf;
        paint.setColorFilter(cf);
    }

    public Bitmap getBackground() {
        return background;
    }

    public BitmapDrawable getCoverDrawable() {
        return coverDrawable;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }
}
