/*
 * Base for drawable tasks: run skips the work once the drawable is recycled and keeps any
 * throwable from leaving run.
 */
package anim;

/**
 * Task guarantee
 */
public abstract class AnimSafeRunnable implements Runnable {
    public static final String TAG = "AnimSafeRunnable";
    public final AnimDrawable drawable;

    public AnimSafeRunnable(AnimDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    final public void run() {
        try {
            if (!drawable.isRecycled()) {
                execute();
            }
        } catch (final Throwable e) {
            // The error goes to the default uncaught handler if one is set. It is then rethrown
            // only to be caught and printed, so the executor never sees it.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), e);
            }

            try {
                throw e;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    abstract public void execute();
}
