package nb;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * 计时器
 * 最大的优点:准确，
 * 由于使用系统时间SystemClock不受系统时间的变化影响
 * 用法：
 * kotlin：
 * object : TickTimer(8 * 1000, 8 * 1000) {
 * override fun onTick(millisUntilFinished: Long) {
 * Timber.tag("netInteract").e("onTick---->")
 * }
 * override fun onFinish() {
 * Timber.tag("netInteract").e("onFinish---->")
 * }
 * }.start()
 * Java：
 * (new TickTimer(8*1000, 8*1000) {
 * public void onTick(long millisUntilFinished) {
 * Timber.tag("netInteract").e("onTick---->");
 * }
 * public void onFinish() {
 * Timber.tag("netInteract").e("onFinish---->");
 * }
 * }).start();
 */
public abstract class TickTimer {
    public static final int MSG_TICK = 0x0001;
    //倒数的毫秒数
    public final long millisInFuture;
    //每次回调的间隔时间
    public final long countDownInterval;
    public Handler handler;
    //倒数将要停在的毫秒数
    public long stopTimeMillis;
    
    //是否取消
    public boolean isCancelled = false;
    
    /**
     * @param millisInFuture    The number of millis in the future until
     *                          {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TickTimer(long millisInFuture, long countDownInterval) {
        // start() must be called to begin; the constructor only builds the handler.
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        // The handler holds the timer weakly; each pending tick message carries the timer, so it
        // stays alive until it finishes or is cancelled.
        handler = new TickHandler(this);
    }
    
    public abstract void onTick(long millisUntilFinished);
    
    public abstract void onFinish();
    
    /**
     * Sets the flag first so a message already being handled returns without calling onTick or
     * onFinish.
     */
    public final synchronized void cancel() {
        isCancelled = true;
        handler.removeMessages(MSG_TICK);
    }
    
    public final synchronized TickTimer start() {
        isCancelled = false;
        // Zero or negative duration calls onFinish at once without posting any message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        //使用从某个时间点到手机开机时间差值，都不会被系统的时间改变影响。
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // First tick is sent at once, so onTick fires immediately with about the full duration
        // left.
        handler.sendMessage(handler.obtainMessage(MSG_TICK, this));
        return this;
    }
    
    public static class TickHandler extends Handler {
        public WeakReference<TickTimer> tickerRef;
        
        public TickHandler(TickTimer timer) {
            this.tickerRef = new WeakReference<>(timer);
        }
        
        @Override
        public void handleMessage(@NotNull Message msg) {
            final TickTimer timer = tickerRef.get();
            if (timer == null) {
                return;
            }
            synchronized (tickerRef.get()) {
                if (isCancelled(timer)) return;
                //用记录的时间-当前时间差值 得到的毫秒数。
                final long millisLeft = getStopTime(timer) - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    timer.onFinish();
                } else if (millisLeft < getCountDownInterval(timer)) {
                    sendMessageDelayed(obtainMessage(MSG_TICK, timer), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + getCountDownInterval(timer) - SystemClock.elapsedRealtime();
                    
                    // special case: user's onTick took more than countDownInterval to
                    // complete, skip to next interval
                    while (delay < 0) delay += getCountDownInterval(timer);
                    sendMessageDelayed(obtainMessage(MSG_TICK, timer), delay);
                }
            }
        }
    }
    
    public static long getCountDownInterval(TickTimer timer) {
        return timer.countDownInterval;
    }
    
    public static long getStopTime(TickTimer timer) {
        return timer.stopTimeMillis;
    }
    
    public static boolean isCancelled(TickTimer timer) {
        return timer.isCancelled;
    }
}
