/*
 * Paints a moving gradient band over its bounds as a shimmer effect. setShimmer takes the
 * configuration, picks the blend mode, rebuilds the shader from the current bounds and rebuilds
 * the animator. Each animator frame only invalidates, and draw turns the animator's fraction into
 * an offset on the shader's local matrix, so the rectangle stays put while the gradient slides
 * across it. A bounds change rebuilds the shader and may start the animation. Starting needs a
 * Shimmer with autoStart set and a callback, meaning the drawable is set on something that draws
 * it.
 */
package com.torbedor.iReader.ui.view.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ShimmerDrawable extends Drawable
{

    public final Paint                              paint        = new Paint();
    /**
     * Zero-origin copy of the drawable's size, set in onBoundsChange; draw fills this rect and
     * rotates around its center.
     */
    public final Rect                               bounds       = new Rect();
    /**
     * Shared by every frame and reset in draw before each use, so no earlier rotation or offset
     * carries over.
     */
    public final Matrix                             matrix       = new Matrix();
    @Nullable
    public        Shimmer                           shimmer;
    @Nullable
    public        ValueAnimator                     animator;
    /**
     * Only invalidates; the band's position is computed in draw from the animator's fraction, not
     * from the value passed here.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            invalidateSelf();
        }
    };

    public ShimmerDrawable()
    {
        paint.setAntiAlias(true);
    }

    /**
     * Starts only when autoStart is set and a callback exists, so a drawable that nothing draws
     * yet stays still; called after every bounds change.
     */
    public void startIfReady()
    {
        if (this.animator != null && !this.animator.isStarted() && this.shimmer != null && this.shimmer.autoStart
                && this.getCallback() != null)
        {
            this.animator.start();
        }

    }

    public void setShimmer(@Nullable Shimmer shimmer)
    {
        this.shimmer = shimmer;

        if (this.shimmer != null)
        {
            // DST_IN keeps what is already on the canvas and scales it by the gradient's alpha;
            // SRC_IN paints the gradient's colors only where the canvas already has content.
            this.paint.setXfermode(new PorterDuffXfermode(this.shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
        }

        // The shader is built from the current bounds and this shimmer, then the animator is
        // rebuilt from its timing, then the drawable redraws. With a null shimmer both updates do
        // nothing and draw paints nothing.
        this.updateShader();
        this.updateAnimator();
        this.invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        if (this.shimmer != null && this.paint.getShader() != null)
        {
            // The tilt lengthens the distance the band must travel to clear the bounds. Example: a
            // 200×100 rect with a 20° tilt has tan ≈ 0.364, so translateWidth = 200 + 100·0.364 ≈
            // 236.4.
            float tiltTan = (float) Math.tan(Math.toRadians((double) this.shimmer.tilt));
            float translateHeight = (float) this.bounds.height() + (float) this.bounds.width() * tiltTan;
            float translateWidth = (float) this.bounds.width() + (float) this.bounds.height() * tiltTan;
            // Without an animator the band sits at its starting offset.
            float fraction = this.animator != null ? this.animator.getAnimatedFraction() : 0.0F;
            float dx = 0.0F;
            float dy = 0.0F;
            // Direction 1 moves down, 2 moves right to left and 3 moves up; any other value moves
            // left to right. In the example above, the default case at fraction 0.5 gives dx = 0,
            // the centered position.
            switch (this.shimmer.direction)
            {
                default:
                    dx = this.lerp(-translateWidth, translateWidth, fraction);
                    break;
                case 1:
                    dy = this.lerp(-translateHeight, translateHeight, fraction);
                    break;
                case 2:
                    dx = this.lerp(translateWidth, -translateWidth, fraction);
                    break;
                case 3:
                    dx = 0.0F;
                    dy = this.lerp(translateHeight, -translateHeight, fraction);
                    break;
            }

            this.matrix.reset();
            // Rotation is about the center of the bounds and the offset is applied after it, so
            // the slide happens along canvas axes, not along the tilted axis.
            this.matrix.setRotate(this.shimmer.tilt, (float) this.bounds.width() / 2.0F, (float) this.bounds.height() / 2.0F);
            this.matrix.postTranslate(dx, dy);
            // Only the shader's matrix changes; the drawn rect is always the full bounds.
            this.paint.getShader().setLocalMatrix(this.matrix);
            canvas.drawRect(this.bounds, this.paint);
        }

    }

    /**
     * Unlike startIfReady, this ignores autoStart, but it still needs an animator and a callback.
     */
    public void start()
    {
        if (this.animator != null && !this.isRunning() && this.getCallback() != null)
        {
            this.animator.start();
        }

    }

    public void stop()
    {
        if (this.animator != null && this.isRunning())
        {
            this.animator.cancel();
        }

    }

    /**
     * Reads getBounds(), which already holds the new bounds when onBoundsChange runs. Returns
     * early and leaves any old shader in place when either side is zero or no shimmer is set.
     */
    public final void updateShader()
    {
        Rect drawableBounds = this.getBounds();
        int width = drawableBounds.width();
        int height = drawableBounds.height();
        if (width != 0 && height != 0 && this.shimmer != null)
        {
            int shimmerWidth = this.shimmer.width(width);
            int shimmerHeight = this.shimmer.height(height);
            Object shader = null;
            switch (this.shimmer.shape)
            {
                default:
                    // The linear gradient runs along x for horizontal directions and along y for
                    // directions 1 and 3, spanning shimmerWidth or shimmerHeight pixels.
                    boolean vertical = this.shimmer.direction == 1 || this.shimmer.direction == 3;
                    int endX = vertical ? 0 : shimmerWidth;
                    int endY;
                    endY = !vertical ? 0 : shimmerHeight;
                    shader = new LinearGradient(0.0F, 0.0F, (float) endX, (float) endY, this.shimmer.colors, this.shimmer.positions, Shader.TileMode.CLAMP);
                    break;
                case 1:
                    float centerX = (float) shimmerWidth / 2.0F;
                    float centerY = (float) shimmerHeight / 2.0F;
                    // The radius is the larger side divided by √2; for a 100×60 band that is 100 /
                    // 1.414 ≈ 70.7.
                    double radius = Math.max(shimmerWidth, shimmerHeight) / Math.sqrt(2.0D);
                    shader = new RadialGradient(centerX, centerY, (float) radius, this.shimmer.colors, this.shimmer.positions, Shader.TileMode.CLAMP);
            }

            this.paint.setShader((Shader) shader);
        }

    }

    /**
     * Replaces the animator rather than changing it, carrying over only whether it was running.
     * The old one is cancelled and stripped of listeners first, so it stops invalidating this
     * drawable.
     */
    public final void updateAnimator()
    {
        if (this.shimmer != null)
        {
            boolean wasStarted = false;
            if (this.animator != null)
            {
                wasStarted = this.animator.isStarted();
                this.animator.cancel();
                this.animator.removeAllUpdateListeners();
            }

            // The end value grows with repeatDelay, but draw reads only getAnimatedFraction, which
            // runs from 0 to 1 over the whole duration set below.
            this.animator = ValueAnimator.ofFloat(0.0F, this.shimmer.repeatDelay / this.shimmer.animationDuration + 1.0F);
            this.animator.setRepeatMode(this.shimmer.repeatMode);
            this.animator.setRepeatCount(this.shimmer.repeatCount);
            // Total length is animationDuration plus repeatDelay.
            this.animator.setDuration((long) (this.shimmer.animationDuration + this.shimmer.repeatDelay));
            this.animator.addUpdateListener(this.updateListener);
            if (wasStarted)
            {
                this.animator.start();
            }
        }

    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {
    }

    @Override
    public int getOpacity()
    {
        // -3 and -1 are PixelFormat.TRANSLUCENT and PixelFormat.OPAQUE.
        return this.shimmer != null && (this.shimmer.translucent || this.shimmer.alphaShimmer) ? -3 : -1;
    }

    @Override
    public void onBoundsChange(Rect rect)
    {
        super.onBoundsChange(rect);
        int width = rect.width();
        int height = rect.height();
        // Keeps only the size, so draw works in the drawable's own coordinates.
        this.bounds.set(0, 0, width, height);
        this.updateShader();
        this.startIfReady();
    }

    public boolean isRunning()
    {
        return this.animator != null && this.animator.isStarted();
    }

    /**
     * Linear mix; start -10, end 10 and fraction 0.25 give -5.
     */
    public final float lerp(float start, float end, float fraction)
    {
        return start + (end - start) * fraction;
    }
}
