package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * A book cover: the image inset by its left and right offsets (covers fanned over each other),
 * optionally with room for the shadow around it, and a voice mark in the corner for audio books.
 */
public class BookCoverView extends CoverView {
    public static final int SHADOW_SPACING = Util.dipToPixel2(3);
    public int leftOffset;
    public int rightOffset;
    public boolean useShadowSpacing;
    public boolean showVoiceIcon;
    public Drawable voiceIcon;
    public int layoutMode;

    public BookCoverView(Context context) {
        super(context);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
        applyPadding();
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
        applyPadding();
    }

    public void setUseShadowSpacing(boolean useShadowSpacing) {
        this.useShadowSpacing = useShadowSpacing;
        applyPadding();
    }

    public void setShowVoiceIcon(boolean showVoiceIcon) {
        this.showVoiceIcon = showVoiceIcon;
        invalidate();
    }

    /** 1: square cover (knowledge albums), 2: book cover of 3:4 (audio books, comics). */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (layoutMode == 1 || layoutMode == 2) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, layoutMode == 1 ? width : width * 4 / 3);
        }
    }

    public final void applyPadding() {
        int shadow = useShadowSpacing ? SHADOW_SPACING : 0;
        setPadding(leftOffset + shadow, shadow, rightOffset + shadow, shadow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showVoiceIcon) {
            if (voiceIcon == null) {
                voiceIcon = getResources().getDrawable(R.drawable.cover_voice);
            }
            int size = Math.min(voiceIcon.getIntrinsicWidth(), getWidth() / 3);
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            voiceIcon.setBounds(right - size, bottom - size, right, bottom);
            voiceIcon.draw(canvas);
        }
    }
}
