/*
 * An image view that fades a book cover in over a default cover. setCover wraps a bitmap and
 * starts the inherited animation, while setCoverNoAnimation shows the cover at once. onDraw reads
 * the inherited mInterpolatedTime as the fade amount, drawing the cover at that opacity and the
 * default cover at the remainder.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

/**
 * 带渐变动画的图片控件
 */
public class AnimImageView extends CustomAnimationView {
    public BitmapDrawable coverDrawable;
    public BitmapDrawable defaultDrawable;
    public int fixedWidth, fixedHeight;

    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
    }

    public AnimImageView(Context context) {
        super(context);
        initDefaultDrawable();
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultDrawable();
    }

    public AnimImageView(Context context, int fixedWidth, int fixedHeight) {
        super(context);
        initDefaultDrawable();
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    private void initDefaultDrawable() {
        Bitmap defaultCover = VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover);
        defaultDrawable = new BitmapDrawable(defaultCover);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        // With a cover and either no animation or one that has ended, the fade is forced to 1, so
        // the cover is fully opaque and the default cover is not drawn.
        if (coverDrawable != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1f;
        }

        // At mInterpolatedTime 0.5 both alphas are (int) 127.5 = 127, so the two covers cross-fade
        // evenly. A recycled cover bitmap is skipped, which leaves only the default layer.
        if (mInterpolatedTime > 0.0f && coverDrawable != null
                && !coverDrawable.getBitmap().isRecycled()) {
            coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
            coverDrawable.setBounds(0, 0, getWidth(), getHeight());
            coverDrawable.draw(canvas);
        }
        if (mInterpolatedTime < 1.0f) {
            defaultDrawable.setAlpha((int) ((1f - mInterpolatedTime) * 255));
            defaultDrawable.setBounds(0, 0, getWidth(), getHeight());
            defaultDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed size is used only when both dimensions are non-zero; setFixedSize takes effect
        // on the next measure pass.
        if (fixedWidth != 0 && fixedHeight != 0) {
            int width = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCover(Bitmap cover) {
        resetAnimation();
        // A null cover drops the cover layer, and no fade starts.
        if (cover == null) {
            coverDrawable = null;
            resetAnimation();
        } else {
            coverDrawable = new BitmapDrawable(cover);
            startAnimation();
        }
    }

    public void setCoverNoAnimation(Bitmap cover) {
        resetAnimation();
        if (cover != null) {
            // The fade is skipped by setting the full value for a non-null cover, a value onDraw
            // also forces once no animation runs.
            mInterpolatedTime = 1f;
        }
        coverDrawable = cover == null ? null : new BitmapDrawable(cover);
        invalidate();
    }
}
