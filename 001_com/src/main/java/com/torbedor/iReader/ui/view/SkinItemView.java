/*
 * Draws a theme-list tile: a custom bitmap, or a default one until setBitmap supplies it. The
 * bitmap is stretched into an image area kept at 462:360, with a fixed 36dp footer below, and the
 * whole tile darkens while pressed. onMeasure picks the width and derives the height.
 * onSizeChanged turns the size into imageRect and touchRect, which onDraw and onTouchEvent use.
 * DOWN sets pressed, moving outside the tile sets moved for the rest of the gesture, and UP or
 * CANCEL clears pressed.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class SkinItemView extends View
{
   public Rect imageRect, touchRect;

   public Bitmap defaultBitmap, customBitmap;

   public boolean pressed, moved;
   public Paint bitmapPaint, maskPaint;

   /**
    * Field initialisers run after the View super constructor, so getContext() is already available
    * here.
    */
   public final int footerHeight = Util.dipToPixel(getContext(), 36);

   public SkinItemView(Context context)
   {
      super(context);
      initResources(context);
   }

   public SkinItemView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initResources(context);
   }

   public SkinItemView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      initResources(context);
   }

   public final void initResources(Context context)
   {
      imageRect = new Rect();
      touchRect = new Rect();
      defaultBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.theme_list_default);
      bitmapPaint = new Paint();
      bitmapPaint.setAntiAlias(true);

      maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // ARGB black with alpha 0x19 (25 of 255), a light translucent shade over the tile.
      maskPaint.setColor(0x19000000);
      maskPaint.setStyle(Paint.Style.FILL);
   }

   public void setBitmap(Bitmap bm)
   {
      // Passing null falls back to the default bitmap on the next draw.
      customBitmap = bm;
      invalidate();
   }

   @Override
   public void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      if (customBitmap != null)
         canvas.drawBitmap(customBitmap, null, imageRect, bitmapPaint);
      else
         canvas.drawBitmap(defaultBitmap, null, imageRect, bitmapPaint);
      // The mask shows only while the finger is down and has not left the tile during this
      // gesture.
      if (pressed && !moved)
         canvas.drawRect(touchRect, maskPaint);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      int mode = MeasureSpec.getMode(widthMeasureSpec);
      int width = MeasureSpec.getSize(widthMeasureSpec);

      if (mode != MeasureSpec.EXACTLY)
      {
         // Without an exact width, the cap is 462/1080 of the display width; AT_MOST takes the
         // smaller of the cap and the parent's limit, UNSPECIFIED uses the cap.
         int max = DeviceInfor.DisplayWidth() * 462 / 1080;
         if (mode == MeasureSpec.AT_MOST)
            width = Math.min(width, max);
         else
            width = max;
      }

      // Keeps the 462:360 ratio; e.g. width 462 gives 360, and the measured height adds
      // footerHeight.
      int height = width * 360 / 462;
      LOG.E("onMeasure", "SkinImageView onMeasure width:" + width + " height:" + height);

      setMeasuredDimension(width, height + footerHeight);
   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      super.onSizeChanged(w, h, oldw, oldh);

      // The image excludes the footer, while the touch/mask area covers the whole view.
      imageRect.set(0, 0, getWidth(), getHeight() - footerHeight);
      touchRect.set(0, 0, getWidth(), getHeight());
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
         pressed = true;
         moved = false;
         invalidate();
         break;
      case MotionEvent.ACTION_UP:
         pressed = false;
         invalidate();
         break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
         pressed = false;
         invalidate();
         break;
      case MotionEvent.ACTION_MOVE:
         pressed = true;
         // OR-assign keeps moved true once the finger leaves, even if it comes back inside before
         // lifting.
         moved |= !touchRect.contains((int) event.getX(), (int) event.getY());
         invalidate();
         break;
      }
      // The base View still runs its click and long-press handling, and its return value is passed
      // on.
      return super.onTouchEvent(event);
   }

}
