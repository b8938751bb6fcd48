/*
 * Keeps one process-wide AlarmChannel that owns a TaskScheduler and passes alarm tasks into it.
 * init or initWithFlag must run before submitTask, stop, notifySuccess or notifyFailure, because
 * each of those dereferences the scheduler. enableAlarmChannel instead does nothing if the
 * scheduler is still missing when its delayed runnable fires. Tasks report back through
 * notifySuccess and notifyFailure, which reset the channel flag and then forward the result to the
 * registered callback.
 */
package alarm2;

import android.content.Context;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.locks.ReentrantLock;

/**
 * // 将一连串的任务排成一条通道
 */
public class AlarmChannel {


    private TaskScheduler channel;
    private static AlarmChannel instance = null;
    private boolean enabled = false;

    private AlarmChannel() {

    }

    public static AlarmChannel getInstance() {

        if (instance == null) {
            synchronized (AlarmChannel.class) {
                if (instance == null) {
                    instance = new AlarmChannel();
                }
            }
        }

        return instance;
    }

    public synchronized void enableAlarmChannel() {

        LOG.I("LOG", "----enableAlarmChannel-----");

        try {

            // The initial task is sent one second later on the main handler, and the null check
            // inside runs at that moment, so init may still follow this call as long as it lands
            // within the delay.
            IreaderApplication.getInstance().getMainHandler()
                    .postDelayed(new Runnable() {

                        public void run() {
                            if (channel == null) {
                                return;
                            }

                            sendInitialTask();
                        }

                    }, 1000);

        } catch (Throwable e) {
            LOG.I("LOG", "----enableAlarmChannel-----Exception");
            LOG.e(e);
        }

    }

    private void sendInitialTask() {
        submitTask(new TaskSyncTask(TaskScheduler.INIT_TASK_ID, channel.channelFlag));
    }


    public synchronized TaskScheduler getChannel() {
        return channel;
    }

    /**
     * 初始化
     */
    public synchronized void init(Context context, AlarmCallback callback) {
        channel = new TaskScheduler(context, callback, "N");
    }


    /**
     * 初始化
     *
     * @param flag     通道标记
     */
    public synchronized void initWithFlag(Context context,
                                          AlarmCallback callback, String flag) {
        channel = new TaskScheduler(context, callback, flag);
    }


    public void notifySuccess(int taskId, int intervalSec, String version,
                               String path, String data) {
        // The flag goes back to "N" on every reported result, success or failure, so a later
        // initial task built by sendInitialTask carries "N" rather than the flag given to
        // initWithFlag.
        channel.resetFlag();

        if (channel.callback != null) {
            channel.callback.onSuccess(taskId, intervalSec, version,
                    path, data);
        }
    }

    private void bindLock(AlarmTask task) {

        if (task == null) {
            return;
        }

        ReentrantLock rLock = channel.lockPool.getLock(task.getTaskId());
        task.setLock(rLock);

    }

    /**
     * 停止任务
     */
    public synchronized void stop() {

        try {
            LOG.I("LOG", "----stopAlarmChannel-----");
            channel.lockPool.shutdown();

        } catch (Exception e) {
            LOG.I("LOG", "----stopAlarmChannel-----Exception");
        }
    }


    /**
     * 提交一个任务
     */
    public synchronized void submitTask(AlarmTask task) {

        // Binding must come first, because submitIfIdle only submits when a lock already exists
        // for the task id and no thread holds it.
        bindLock(task);
        channel.lockPool.submitIfIdle(task);
    }

    public void notifyFailure(int code, String message, String version,
                               String path, String data) {
        channel.resetFlag();

        if (channel.callback != null) {
            channel.callback.onFailure(code, message, version,
                    path, data);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
