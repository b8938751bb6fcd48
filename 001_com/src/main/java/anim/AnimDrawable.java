package anim;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays an AnimImage (GIF or WebP): AnimRenderTask renders each frame into bitmap on the
 * executor and schedules the next one; draw shows the latest frame scaled to the bounds.
 */
public class AnimDrawable extends Drawable implements Animatable {
    public final AnimImage animImage;
    public final ScheduledThreadPoolExecutor executor;
    public volatile Bitmap bitmap;
    public final ConcurrentLinkedQueue<AnimListener> listeners = new ConcurrentLinkedQueue<>();
    /** Stop once the end of the animation is reached (one-shot). */
    public volatile boolean stopOnEnd;
    public volatile boolean running = true;
    public volatile boolean recycled;
    public ScheduledFuture<?> renderTaskSchedule;
    private boolean ownsExecutor;

    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public final Rect srcRect;
    public final AnimRenderTask renderTask = new AnimRenderTask(this);
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public AnimDrawable(File file) throws IOException {
        this(AnimImage.fromPath(file.getPath(), false), file.length(), null, null);
    }

    public AnimDrawable(Resources res, int resId) throws IOException {
        this(AnimImage.fromInputStream(new BufferedInputStream(res.openRawResource(resId)), false), -1L, null, null);
    }

    public AnimDrawable(ContentResolver resolver, Uri uri) throws IOException {
        this(AnimImage.fromInputStream(new BufferedInputStream(resolver.openInputStream(uri)), false), -1L, null, null);
    }

    /**
     * length is the source's size in bytes (-1 when unknown). An old drawable passed in is
     * released, its frame bitmap reused when the size matches. Without an executor a one-thread
     * pool is made. Playback starts at once.
     */
    public AnimDrawable(AnimImage image, long length, AnimDrawable old, ScheduledThreadPoolExecutor executor) {
        this.animImage = image;
        this.executor = executor != null ? executor : new ScheduledThreadPoolExecutor(1);
        ownsExecutor = executor == null;
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap reuse = null;
        if (old != null) {
            synchronized (old) {
                if (old.executor == this.executor) {
                    ownsExecutor |= old.ownsExecutor;
                    old.ownsExecutor = false;
                }
                Bitmap oldBitmap = old.bitmap;
                if (!old.recycled && oldBitmap != null && !oldBitmap.isRecycled()
                        && oldBitmap.getWidth() == width && oldBitmap.getHeight() == height) {
                    reuse = oldBitmap;
                    old.bitmap = null;
                }
                old.release();
            }
        }
        bitmap = reuse != null ? reuse : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        srcRect = new Rect(0, 0, width, height);
        renderTaskSchedule = this.executor.schedule(renderTask, 0, TimeUnit.MILLISECONDS);
    }

    public int getDuration() {
        return animImage.getDuration();
    }

    public boolean isWebp() {
        return animImage.isWebp();
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void setOneShot(boolean oneShot) {
        stopOnEnd = oneShot;
    }

    /** Replaces any listener set before. */
    public void setAnimListener(AnimListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Tells the listeners on the main thread that the animation reached its end. */
    public void notifyListeners() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AnimListener listener : listeners) {
                    listener.onFinish();
                }
            }
        });
    }

    public void scheduleInvalidate() {
        uiHandler.post(invalidateTask);
    }

    @Override
    public void start() {
        if (running || recycled) {
            return;
        }
        running = true;
        executor.remove(renderTask);
        renderTaskSchedule = executor.schedule(renderTask, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
        running = false;
        ScheduledFuture<?> future = renderTaskSchedule;
        if (future != null) {
            future.cancel(false);
        }
        executor.remove(renderTask);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Stops playback and frees the decoder and the frame bitmap; the drawable draws nothing after. */
    public synchronized void release() {
        stop();
        recycled = true;
        if (ownsExecutor) {
            executor.shutdown();
        }
        animImage.recycle();
        Bitmap old = bitmap;
        bitmap = null;
        if (old != null) {
            old.recycle();
        }
    }

    /** Hidden drawables stop rendering; shown again, a running one resumes. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (changed && visible && running && !recycled) {
            executor.remove(renderTask);
            renderTaskSchedule = executor.schedule(renderTask, 0, TimeUnit.MILLISECONDS);
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap frame = bitmap;
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, srcRect, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return srcRect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return srcRect.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
