/*
 * Draws a loading indicator of two balls sliding back and forth in mirror image across a fixed
 * 40×9 dp area. Each draw stamps the time and schedules frameRunnable 20 ms later; the runnable
 * moves the ball by speed times elapsed time, bounces it off either end, mirrors the second ball
 * and invalidates, which brings the next draw. The loop goes on only while something keeps drawing
 * the drawable.
 */
package app.ui;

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

    private Paint paint;
    private float radius; // 小球半径
    private float centerY; // 中心点Y, 小球在Y方向上居中显示
    private float currentX; // 当前小球中心点X
    private float rightX; // 另一个小球中心点X, 与当前小球对称
    private float speed; // 小球运动速度 px/ms
    private float width;
    private float height;
    private boolean movingRight = true; // 小球是否向右移动
    private Handler handler;
    /**
     * Target gap between frames; the real step uses measured elapsed time, so late frames still
     * move the correct distance.
     */
    private long frameDelay = 20l; // 绘制帧延迟
    private long lastDrawTime;

    public LoadingDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Width and height are converted from dp to pixels, and the bounds are set to that size.
        width = Util.dipToPixel2(APP.getAppContext(), 40);
        height = Util.dipToPixel2(APP.getAppContext(), 9);
        setBounds(0 , 0, (int) width, (int) height);
        // The balls fill the height, so the radius is half of it.
        radius = height / 2;
        final float MOVE_X = width - height; // 小球中心点运动轨迹, 2个radius不算在内
        // The ball centre travels width minus height; with 40 dp by 9 dp that is 31 dp, so speed
        // is 0.062 dp per ms and each one-way pass takes 500 ms.
        speed = MOVE_X * 2/ 1000; // 1秒移动2次
        currentX = radius;
        rightX = width - radius;
        centerY = height / 2;
        // Created without a Looper argument, so it is bound to the constructing thread, which must
        // have a Looper.
        handler = new Handler();
    }

    @Override
    public void draw(Canvas canvas) {
        // The ball drawn second is on top where they overlap, so the colour on top swaps with the
        // direction.
        if (movingRight) {
            paint.setColor(colorStart);
            canvas.drawCircle(currentX, centerY, radius, paint);
            paint.setColor(colorEnd);
            canvas.drawCircle(rightX, centerY, radius, paint);
        } else {
            paint.setColor(colorEnd);
            canvas.drawCircle(rightX, centerY, radius, paint);
            paint.setColor(colorStart);
            canvas.drawCircle(currentX, centerY, radius, paint);
        }
        lastDrawTime = SystemClock.elapsedRealtime();
        // Removing before posting keeps at most one frame pending, however often draw runs.
        handler.removeCallbacks(frameRunnable);
        handler.postDelayed(frameRunnable, frameDelay);
    }

    int colorStart = Color.parseColor("#eab16e");
    int colorEnd = Color.parseColor("#eb746e");

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long dt = SystemClock.elapsedRealtime() - lastDrawTime;
            LOG.I("LoadingDrawable", "dt:" + dt);
            currentX += speed * dt;
            // An overshoot is reflected back inside; for example, with radius 4.5 and width 40 the
            // right limit is 35.5, so 36.0 becomes 35.0 and the speed turns negative.
            if (currentX <= radius) {
                movingRight = true;
                speed = -speed;
                float over = radius - currentX;
                currentX = radius + over;
            } else if (currentX >= width - radius) {
                movingRight = false;
                speed = -speed;
                float over = currentX - (width - radius);
                currentX = width - radius - over;
            }
            // The second ball always sits at the mirror point, so both balls meet at the centre.
            rightX = width - currentX;
            // This triggers the next draw, which schedules the next frame.
            invalidateSelf();
        }
    };

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Opacity isn't declared, so the system can't assume the drawable is opaque.
        return PixelFormat.UNKNOWN;
    }
}
