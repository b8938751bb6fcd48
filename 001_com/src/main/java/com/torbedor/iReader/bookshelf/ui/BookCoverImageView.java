/*
 * Shows a book cover image that can size itself from a fixed height and a width-to-height ratio,
 * and tints itself while pressed. Setting the size or the fixed height requests a new layout so
 * that onMeasure can apply it. Touch events change the pressed state, and setPressed adds or
 * removes the tint filter that the constructors build.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class BookCoverImageView extends AppCompatImageView {
    /**
     * Built once by every constructor, so setPressed(true) never applies a null filter.
     */
    public ColorMatrixColorFilter pressedFilter;

    /** The cover's width to height ratio (0: none) and the height it is laid out with (0: the layout's). */
    public int coverRatioWidth, coverRatioHeight, fixedHeight;

    /**
     * Both parts of the ratio must be positive before onMeasure uses them; a zero in either leaves
     * the normal measured size in place.
     */
    public void setCoverSize(int ratioWidth, int ratioHeight) {
        coverRatioWidth = ratioWidth;
        coverRatioHeight = ratioHeight;
        requestLayout();
    }

    public void setFixedHeight(int height) {
        fixedHeight = height;
        requestLayout();
    }

    /**
     * The superclass measures first, and its result is replaced only when the fixed height and
     * both ratio parts are positive. For example, height 300 and ratio 3:4 give width 300 * 3 / 4
     * = 225. Multiplying before dividing keeps integer truncation to the last step.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fixedHeight > 0 && coverRatioWidth > 0 && coverRatioHeight > 0) {
            setMeasuredDimension(fixedHeight * coverRatioWidth / coverRatioHeight, fixedHeight);
        }
    }

    public BookCoverImageView(Context context) {
        this(context, null);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPressedFilter();
    }

    /**
     * Each row maps one output channel: red, green and blue are scaled to 80% and get a constant
     * offset added, and alpha passes through unchanged.
     */
    private void setupPressedFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{
                0.80f, 0f, 0f, 0f, 0.70f,
                0f, 0.80f, 0f, 0f, 0.70f,
                0f, 0f, 0.80f, 0f, 0.70f,
                0f, 0f, 0f, 1f, 0f
        });
        pressedFilter = new ColorMatrixColorFilter(matrix);
    }

    /**
     * Only DOWN and UP change the pressed state here, and the event is still passed to the
     * superclass, so click handling keeps working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The tint follows every pressed change, including changes the framework makes, not only those
     * coming from onTouchEvent.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setColorFilter(pressedFilter);
        } else {
            clearColorFilter();
        }
    }
}
