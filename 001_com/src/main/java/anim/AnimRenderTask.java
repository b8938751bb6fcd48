/*
 * Renders one frame per run on the drawable's executor and reschedules itself after the frame's
 * delay, notifying listeners when the animation reports its end.
 */
package anim;

import java.util.concurrent.TimeUnit;

/**
 * Task
 */
public class AnimRenderTask extends AnimSafeRunnable {
    public static final String TAG3 = "AnimRenderTask";

    public AnimRenderTask(AnimDrawable drawable) {
        super(drawable);
    }

    @Override public void execute() {
        long flag = drawable.animImage.renderNextFrame(drawable.bitmap);

        // Example: a GIF result of 201 gives a delay of 100 (201 >> 1) and an end bit of 1; a WebP
        // result is used whole as the delay.
        int delay = drawable.isWebp() ? (int) flag : (int) (flag >> 1L);
        //Reached the end
        boolean reachedEnd = (int) (flag & 1L) == 1;
        if (reachedEnd && !drawable.listeners.isEmpty()) {
            drawable.notifyListeners();
            if (drawable.stopOnEnd) {
                drawable.stop();
                drawable.scheduleInvalidate();
                return;
            }
        }

        // A negative delay, a hidden drawable or a stopped drawable ends the cycle without
        // rescheduling.
        if (delay >= 0 && drawable.isVisible()) {
            if (!drawable.running) {
                return;
            }

            //Reschedule this task for the next frame
            if (drawable.animImage.getFrameCount() > 1) {
                drawable.executor.remove(this);
                drawable.renderTaskSchedule = drawable.executor.schedule(this, delay, TimeUnit.MILLISECONDS);
            }
            drawable.scheduleInvalidate();
        }
    }
}
