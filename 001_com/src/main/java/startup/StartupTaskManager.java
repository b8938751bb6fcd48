package startup;

import com.torbedor.iReader.app.APP;

import java.util.concurrent.atomic.AtomicBoolean;

import mg.RechargeActivityManager;

/**
 * The store's launch tasks, run once per home screen shortly after it is created: the new-user
 * recharge activity is fetched (RechargeActivityManager.launchCheck). The home screen clears
 * finished when it is created and replaces the running flag with a false one when it is destroyed,
 * so a task still waiting then does not run.
 */
public class StartupTaskManager {
    public static final StartupTaskManager INSTANCE = new StartupTaskManager();
    public static final long LAUNCH_DELAY_MILLIS = 1000L;

    private boolean finished;
    private AtomicBoolean runningFlag = new AtomicBoolean(false);

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRunningFlag(AtomicBoolean runningFlag) {
        this.runningFlag = runningFlag;
    }

    public void reload() {
        if (finished) {
            return;
        }
        finished = true;
        final AtomicBoolean running = new AtomicBoolean(true);
        runningFlag = running;
        APP.runDelayed(LAUNCH_DELAY_MILLIS, () -> {
            if (running == runningFlag && running.get()) {
                RechargeActivityManager.RechargeStateHolder.launchCheck();
            }
        });
    }
}
