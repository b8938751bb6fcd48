/*
 * Loads a drawable or bitmap by resource id and hands it back on the main thread. Each request
 * becomes a LoadTask built with the handler of the loader's own HandlerThread. Its run method
 * decodes the resource and posts a ResultDeliverer to the main-thread handler, which calls the
 * callback with the drawable or the bitmap according to the asDrawable flag. loadBackground and
 * loadImage wrap this for views.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.theme.loader.ThemeManager;

public class DrawableLoader {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile DrawableLoader instance;
    /**
     * Bound to the LoadDrawable thread started in the constructor, which is not quit here.
     */
    public Handler workerHandler;
    /**
     * Results are posted here so callbacks can touch views.
     */
    public Handler mainHandler;

    public interface DrawableCallback<T> {
        void onSuccess(T result);
    }

    public DrawableLoader() {
        HandlerThread thread = new HandlerThread("LoadDrawable");
        thread.start();
        this.workerHandler = new Handler(thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DrawableLoader getInstance() {
        if (instance == null) {
            synchronized (DrawableLoader.class) {
                if (instance == null) {
                    instance = new DrawableLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The callback is raw and invoked unchecked, so its type must match asDrawable: Drawable when
     * true, Bitmap when false.
     */
    public void load(Context context, int resId, boolean useTheme, boolean asDrawable, DrawableCallback callback) {
        new LoadTask(
                null,
                this,
                workerHandler,
                asDrawable,
                useTheme,
                resId,
                context,
                callback
        ).execute();
    }

    /**
     * Ignores a null view or resource id 0; useTheme is unboxed when passed on, so it must not be
     * null.
     */
    public void loadBackground(final View target, int resId, Boolean useTheme) {
        if (target == null || resId == 0) {
            return;
        }

        DrawableCallback callback = new DrawableCallback<android.graphics.drawable.Drawable>() {
            @Override
            public void onSuccess(android.graphics.drawable.Drawable drawable) {
                target.setBackgroundDrawable(drawable);
            }
        };

        load(target.getContext(), resId, useTheme, true, callback);
    }

    /**
     * A resource that BitmapFactory cannot decode yields null, which is then passed to
     * setImageBitmap.
     */
    public void loadImage(final ImageView target, int resId, Boolean useTheme) {
        if (target == null || resId == 0) {
            return;
        }

        DrawableCallback callback = new DrawableCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                target.setImageBitmap(bitmap);
            }
        };

        load(target.getContext(), resId, useTheme, false, callback);
    }

    private static class LoadTask extends ThreadedTask {
        private final DrawableLoader loader;
        private final boolean isDrawable;
        private final boolean useTheme;
        private final int resId;
        private final Context context;
        private final DrawableCallback callback;

        LoadTask(Runnable task, DrawableLoader loader, Handler handler, boolean isDrawable, boolean useTheme, int resId, Context context, DrawableCallback callback) {
            super(task, handler);
            this.loader = loader;
            this.isDrawable = isDrawable;
            this.useTheme = useTheme;
            this.resId = resId;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            Drawable result = null;
            Bitmap bitmap = null;
            if (isDrawable) {
                // Themed drawables come from ThemeManager by id and do not use context.
                if (useTheme) {
                    result = ThemeManager.getInstance().getDrawable(resId);
                } else {
                    result = context.getResources().getDrawable(resId);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
            // With a null callback the resource is still loaded but nothing is delivered.
            if (callback != null) {
                loader.mainHandler.post(new ResultDeliverer(this, result, bitmap));
            }
        }

        /**
         * Carries both results; only the one matching isDrawable is filled and delivered.
         */
        private class ResultDeliverer implements Runnable {
            private final LoadTask loadTask;
            private final Drawable drawable;
            private final Bitmap bitmap;

            ResultDeliverer(LoadTask task, Drawable drawable, Bitmap bitmap) {
                this.loadTask = task;
                this.drawable = drawable;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                if (loadTask.isDrawable) {
                    loadTask.callback.onSuccess(drawable);
                } else {
                    loadTask.callback.onSuccess(bitmap);
                }
            }
        }
    }
}
