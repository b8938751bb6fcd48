package voice;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The "now playing" wave drawn on a shelf cover while its audio book plays: three bars whose
 * heights follow a running phase. The host view is invalidated on every frame.
 */
public class FolderAdapterHelper {
    public static final int BAR_COUNT = 3;
    public final View host;
    public final float scale;
    public final Rect bounds = new Rect();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float phase;

    public FolderAdapterHelper(View host, float scale) {
        this.host = host;
        this.scale = scale;
        paint.setColor(0xFFFFFFFF);
    }

    public void setBounds(Rect rect) {
        if (rect != null) {
            bounds.set(rect);
        }
    }

    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(900L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    if (host != null) {
                        host.invalidate();
                    }
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void draw(Canvas canvas) {
        if (bounds.isEmpty()) {
            return;
        }
        float gap = 2 * scale;
        float barWidth = (bounds.width() - gap * (BAR_COUNT - 1)) / BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar runs a third of a cycle behind the one before it.
            float p = (phase + i / (float) BAR_COUNT) % 1f;
            float level = p < 0.5f ? p * 2 : (1 - p) * 2;
            float height = bounds.height() * (0.3f + 0.7f * level);
            float left = bounds.left + i * (barWidth + gap);
            canvas.drawRect(left, bounds.bottom - height, left + barWidth, bounds.bottom, paint);
        }
    }
}
