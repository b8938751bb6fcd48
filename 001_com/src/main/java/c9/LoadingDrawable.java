/*
 * Draws a looping loading indicator: two dots slide past each other inside a 40dp by 9dp box. Each
 * draw schedules animationTask after frameDelay milliseconds. The task moves the first dot by the
 * elapsed time multiplied by speed, mirrors the second dot around the center and invalidates,
 * which triggers the next draw. The forward flag picks which color is painted last, so the dot in
 * front swaps at each bounce.
 */
package c9;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class LoadingDrawable extends Drawable {

    public Paint paint;
    public float radius;
    public float width;
    public float height;

    public float x1;
    public float x2;
    public float y;
    public boolean forward = true;
    public float speed;
    public long frameDelay = 20;
    public int leftColor = Color.parseColor("#eab16e");
    public int rightColor = Color.parseColor("#eb746e");

    public Handler handler;
    public long startTime;

    public LoadingDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        width = Util.dipToPixel2(APP.getAppContext(),40);
        height = Util.dipToPixel2(APP.getAppContext(),9);

        setBounds(0, 0, (int) width, (int) height);
        // The dots are circles of half the height, and the centers travel width minus height.
        // Because speed is 2*dis/1000, one end-to-end pass takes 500 ms; for example, with width
        // 120 and height 27, dis is 93 and speed is 0.186.
        radius = height / 2;
        float dis = width - height;
        // pixels per millisecond
        speed = (2 * dis / 1000);


        this.x1 = this.radius;
        this.x2 = width - radius;
        this.y = radius;
        handler = new Handler();


    }

    @Override
    public void draw(Canvas canvas) {

        if (this.forward) {
            paint.setColor(leftColor);
            canvas.drawCircle(x1, y, radius, paint);
            paint.setColor(rightColor);
            canvas.drawCircle(x2, y, radius, paint);
        } else {
            paint.setColor(rightColor);
            canvas.drawCircle(x2, y, radius, paint);
            paint.setColor(leftColor);
            canvas.drawCircle(x1, y, radius, paint);
        }

        // startTime is stamped at draw time, so dt measures from the last frame drawn;
        // removeCallbacks keeps at most one frame pending.
        startTime = SystemClock.elapsedRealtime();
        handler.removeCallbacks(animationTask);
        handler.postDelayed(animationTask, frameDelay);


    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            long endTime = SystemClock.elapsedRealtime();
            long dt = endTime - startTime;
            LOG.I("LoadingDrawable", "dt:" + dt);
            x1 += dt * speed;
            // bounce the first dot off either end, the second one mirrors it
            if (x1 <= radius) {
                forward = true;
                speed = -speed;
                // An overshoot past either end is reflected back inside: with radius 13 and x1 at
                // 10, x1 becomes 16.
                float dis = radius - x1;
                x1 = radius + dis;
            } else if (x1 >= (width - radius)) {
                forward = false;
                speed = -speed;
                float dis = x1 - (width - radius);
                x1 = width - radius - dis;
            }

            // Mirroring keeps the dots symmetric, so x1 + x2 always equals width.
            x2 = width - x1;
            invalidateSelf();
        }
    };


}
