/*
 * Draws starCount stars of starSize pixels in a row from a rating on a scale up to max: full stars
 * first, then at most one half star, then empty ones. setRating turns the rating into
 * fullStarCount and hasHalfStar, which onDraw reads. onMeasure sizes the view to the row width
 * plus vertical padding. The three bitmaps load once, and each is drawn scaled into its star's
 * square.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * 根据评分，动态显示、排列星星
 */
public class StarView extends View {

    public int fullStarCount, starCount, starSize, starGap;
    public boolean hasHalfStar;

    public Bitmap fullStar, halfStar, emptyStar;
    public Paint paint;

    /**
     * maxRating is stored by setRating but neither onDraw nor onMeasure reads it.
     */
    public float rating, maxRating = 10;
    public Rect starBounds;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public final void initResources() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        starGap = Util.dipToPixel(getContext(), 1);
        starSize = Util.dipToPixel(getContext(), 20);
        emptyStar = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_unpress);
        halfStar = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_half);
        fullStar = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_press);
        // The empty star's size is used as the source rect for all three bitmaps.
        starBounds = new Rect(0, 0, emptyStar.getWidth(), emptyStar.getHeight());
        starCount = 5;
    }

    public void setRating(float max, float newRating) {
        // Example: max 10 over 5 stars gives 2 per star; rating 7 gives 3 full stars and remainder
        // 1, and 1 >= 1 adds a half star; rating 6.4 leaves 0.4, which rounds to 0, so no half
        // star.
        float singleRating = max / starCount;
        maxRating = max;
        rating = newRating;
        int fullCount = (int) (rating / singleRating);
        float diffValue = Math.round(rating - singleRating * fullCount);
        hasHalfStar = diffValue >= (singleRating / 2);
        fullStarCount = fullCount;
        invalidate();
    }

    public void setStarSize(int size) {
        starSize = size;
        requestLayout();
    }

    public void setStarCount(int count) {
        // setRating divides by the starCount current at its call, so set the count first; this
        // setter neither remeasures nor redraws.
        starCount = count;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < starCount; i++) {
            // Positions start at x = 0, so left padding is not applied to the row.
            int left = (starSize + starGap) * i;
            RectF rect = new RectF(left, getPaddingTop(), left + starSize, getPaddingTop() + starSize);
            if (fullStarCount > i) {
                canvas.drawBitmap(fullStar, starBounds, rect, paint);
            } else {
                // Only the star right after the full ones can be half; the rest are empty.
                canvas.drawBitmap(hasHalfStar && fullStarCount == i ? halfStar : emptyStar, starBounds, rect, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no stars, the view measures as empty.
        if (starCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Example: 5 stars of 40 px with a 2 px gap give width 200 + 8 = 208; horizontal padding
        // and the incoming specs are ignored.
        int width = starCount * starSize + (starCount - 1) * starGap;
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
