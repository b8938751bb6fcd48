/*
 * A like button icon that plays a 500 ms pop animation with three short strokes bursting above it.
 * startAgree switches to the done icon, sets state 2 and starts AgreeAnimation, which copies each
 * interpolated time into progress and invalidates. onDraw maps progress to the icon's scale, tilt
 * and lift, and to the strokes' lengths. reset jumps to either still end state without animating.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class AgreeView extends View {
    public AgreeAnimation zanAnimation;
    public final int paddingTop = Util.dipToPixel(getContext(), 9), paddingLeft = Util.dipToPixel(getContext(), 5);
    public Bitmap bitmap;
    public Paint linePaint, bitmapPaint;
    /**
     * 1 selects icon_zan and 2 selects icon_zan_done; onDraw uses it when reloading the bitmap and
     * when choosing bitmapPaint.
     */
    public int state = 1;
    public final int strokeOffset = Util.dipToPixel(getContext(), 2);
    public Rect drawRect = new Rect();
    public float progress;
    public final int baseSize = 20;

    public AgreeView(Context context) {
        super(context);
        init();
    }
    public AgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_zan);
        state = 1;
        zanAnimation = new AgreeAnimation();
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.app_theme_color));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(Util.dipToPixel(getContext(),0.8f));
        bitmapPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Phase one, progress in (0, 0.2]: tempProgress = progress * 5 runs from 0 to 1. This
        // grows the scale from 1 to 1.4, unwinds the tilt from baseSize (20 degrees) to 0 and
        // lifts the icon. At progress 0.1, tempProgress is 0.5, the scale is 1.2 and the tilt is
        // 10 degrees.
        if (this.progress > 0 && this.progress <= 0.2f) {
            float tempProgress = progress *10f/ 2f;
            final float baseScale =0.4f;
            float scale = 1f + baseScale*tempProgress;
            canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            canvas.rotate(baseSize-baseSize*tempProgress, getWidth() / 2f, getHeight() / 2f);
            canvas.translate(0,-tempProgress*Util.dipToPixel(getContext(),3));
        } else if (this.progress > 0.2f && this.progress <=0.4f){
            float scale = 1.4f;
            canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            canvas.translate(0,-Util.dipToPixel(getContext(),3));
        } else if (this.progress > 0.4f && this.progress <= 1f){
            // Phase three: tempProgress = (progress - 0.4) / 0.6 runs from 0 to 1, shrinking the
            // scale from 1.4 to 1 and dropping the lift. At progress 0.7 the scale is 1.2, and at
            // 1 the icon is at rest.
            float  tempProgress = 10f*(progress - 0.4f)/ 6f;
            float scale = 1.4f-0.4f*tempProgress;
            canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            canvas.translate(0,-Util.dipToPixel(getContext(),3)*(1f-tempProgress));
        }

        // A missing or recycled bitmap is skipped this frame; the posted task reloads the icon for
        // the current state and requests another frame.
        if (bitmap == null || bitmap.isRecycled()) {
            post(()->{
                if (state == 1) {
                    bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_zan);
                } else {
                    bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_zan_done);
                }
                ViewCompat.postInvalidateOnAnimation(AgreeView.this);
            });
        } else {
            drawRect.set(paddingLeft, paddingTop, getWidth() - paddingLeft, getHeight() - paddingTop);

            // bitmapPaint holds the colour filter set in startAgree, so it is used only in state 2
            // with APP.cry() true; otherwise no paint is passed.
            if (APP.cry() && state ==2 ){
                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, null, drawRect, null);
            }

        }
        // Restoring here keeps the strokes out of the icon's scale, tilt and lift.
        canvas.restore();

        int d1beginX = getWidth() / 2 - Util.dipToPixel(getContext(), 5);
        int d1beginY = Util.dipToPixel(getContext(), 1.5f);
        int d1endX = getWidth() / 2 - Util.dipToPixel(getContext(), 3);
        int d1endY = Util.dipToPixel(getContext(), 1.5f) + strokeOffset;

        int d2beginX = getWidth() / 2;
        int d2beginY = 0;
        int d2endX = getWidth() / 2;
        int d2endY = strokeOffset;

        int d3beginX = getWidth() / 2 + Util.dipToPixel(getContext(), 5);
        int d3beginY = Util.dipToPixel(getContext(), 1.5f);
        int d3endX = getWidth() / 2 + Util.dipToPixel(getContext(), 3);
        int d3endY = Util.dipToPixel(getContext(), 1.5f) + strokeOffset;


        // 三条短线：先伸出，再保持，最后收回
        if (this.progress > 0.1f && this.progress <= 0.3f) {

            // Growing phase: tempProgress = (progress - 0.1) * 5 runs from 0 to 1, and the free
            // end moves from end toward begin. Each stroke therefore extends outward from its
            // inner end, and at progress 0.2 it is half length.
            float tempProgress = (progress - 0.1f) * 10f/ 2f;
            canvas.drawLine((int) (d1endX + tempProgress * (d1beginX - d1endX)), (int) (d1endY + tempProgress * (d1beginY - d1endY)), d1endX, d1endY, linePaint);
            canvas.drawLine((int) (d2endX + tempProgress * (d2beginX - d2endX)), (int) (d2endY + tempProgress * (d2beginY - d2endY)), d2endX, d2endY, linePaint);
            canvas.drawLine((int) (d3endX + tempProgress * (d3beginX - d3endX)), (int) (d3endY + tempProgress * (d3beginY - d3endY)), d3endX, d3endY, linePaint);

        } else if (this.progress > 0.3f && this.progress <= 0.4f) {
            canvas.drawLine(d1beginX, d1beginY, d1endX, d1endY, linePaint);
            canvas.drawLine(d2beginX, d2beginY, d2endX, d2endY, linePaint);
            canvas.drawLine(d3beginX, d3beginY, d3endX, d3endY, linePaint);
        } else if (this.progress > 0.4f && this.progress <= 0.7f) {
            // Retracting phase: tempProgress = (progress - 0.4) / 0.3 runs from 0 to 1, and the
            // inner end slides onto the fixed begin point, so the strokes are gone by 0.7.
            float tempProgress = (progress - 0.4f) * 10f / 3f;
            canvas.drawLine(d1beginX, d1beginY, (int) (d1endX - tempProgress * (d1endX - d1beginX)), (int) (d1endY - tempProgress * (d1endY - d1beginY)), linePaint);
            canvas.drawLine(d2beginX, d2beginY, (int) (d2endX - tempProgress * (d2endX - d2beginX)), (int) (d2endY - tempProgress * (d2endY - d2beginY)), linePaint);
            canvas.drawLine(d3beginX, d3beginY, (int) (d3endX - tempProgress * (d3endX - d3beginX)), (int) (d3endY - tempProgress * (d3endY - d3beginY)), linePaint);
        }
    }

    /**
     * true gives state 1, icon_zan and progress 0, which draws an untransformed icon. false gives
     * state 2, icon_zan_done and progress 1, where phase three leaves scale 1 and no lift. No
     * strokes show in either case.
     */
    public void reset(boolean isDone) {
        if (isDone) {
            bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_zan);
            state = 1;
            this.progress = 0f;
        } else {
            bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_zan_done);
            state = 2;
            progress = 1f;
        }
        // Stopping a running AgreeAnimation keeps it from overwriting the progress set above.
        clearAnimation();
        invalidate();
    }

    public void startAgree() {
        bitmap = VolleyLoader.getInstance().get(getContext(),R.drawable.icon_zan_done);
        if (APP.cry()){
            bitmapPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.app_theme_color),PorterDuff.Mode.SRC_IN));
        }
        state = 2;
        startAnimation(zanAnimation);
    }

    public class AgreeAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(500);
        }
    }
}
