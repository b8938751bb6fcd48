/*
 * Draws a horizontal row of starCount star bitmaps. The first `rating` stars use the lit bitmap
 * and the rest use the gray one. The constructors load both bitmaps and a fixed star width once.
 * The setters reject out-of-range values, then either request a relayout (count, gap) or only a
 * redraw (rating). onMeasure and drawStars both build positions from starWidth, starGap and the
 * left padding, so the measured width matches the drawn row.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class RatingBar extends View
{
   public Rect starBounds;
   public Bitmap starOn, starOff;
   /**
    * Number of lit stars; drawStars lights every star whose index is below it, so 0 leaves all
    * stars gray.
    */
   public int rating; // 仅支持整数
   public int starCount = 5;
   public int starWidth;
   /**
    * Pixels between neighbouring stars; it stays 0 unless setStarGap is given a positive value.
    */
   public float starGap;

   // ------------ init & load ---------- //

   public RatingBar(Context context)
   {
      this(context, null);
   }

   public RatingBar(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public RatingBar(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      loadResources(context);
   }

   public final void loadResources(Context context)
   {
      starOn = VolleyLoader.getInstance().get(context, R.drawable.rating_2);
      starOff = VolleyLoader.getInstance().get(context, R.drawable.rating_2_gray);
      starBounds = new Rect();
      // Fixed 12dp slot per star whatever the bitmap's real size; drawBitmap with a null source
      // rect stretches each whole bitmap into this slot.
      starWidth = Util.dipToPixel(context, 12); // TODO 取png宽度
   }

   // ------------ setter ---------- //

   public void setStarCount(int count)
   {
      // Zero or negative counts are ignored, so starCount is always at least 1 and onMeasure's
      // (starCount - 1) gap term never goes negative.
      if (count <= 0)
         return;

      starCount = count;
      requestLayout();
   }

   public void setRating(float newRating)
   {
      if (newRating < 0)
         return;

      // The cast truncates, so 3.7 lights 3 stars; a value above starCount just lights them all.
      rating = (int) newRating;
      invalidate();
   }

   public void setStarGap(float gap)
   {
      if (gap <= 0)
         return;

      starGap = gap;
      requestLayout();
   }

   // ------------ getter ---------- //

   public float getRating()
   {
      return rating;
   }

   // ------------ render ---------- //

   @Override
   public void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      drawStars(canvas);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Width comes from starWidth, the same size drawStars lays stars out with, plus the
      // horizontal padding.
      int width = (int) (getPaddingLeft() + starWidth * starCount + starGap * (starCount - 1)
            + getPaddingRight());
      // Height is a fixed 14dp regardless of heightMeasureSpec; drawStars stretches each star from
      // the top padding down to the bottom padding inside it.
      int height = Util.dipToPixel(getContext(), 14);
      setMeasuredDimension(width, height);
   }

   public final void drawStars(Canvas canvas)
   {
      for (int i = 0; i < starCount; i++)
      {
         // Example: paddingLeft 4, starWidth 24, starGap 6 puts star 2 at left 4 + 2 * 30 = 64 and
         // right 88.
         int left = (int) (getPaddingLeft() + i * (starWidth + starGap));
         int top = getPaddingTop();
         int right = left + starWidth;
         int bottom = getHeight() - getPaddingBottom();
         starBounds.set(left, top, right, bottom);
         if (i < rating)
            canvas.drawBitmap(starOn, null, starBounds, null);
         else
            canvas.drawBitmap(starOff, null, starBounds, null);
      }
   }

}
