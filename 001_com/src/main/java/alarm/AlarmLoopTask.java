/*
 * On each alarm, submits a background task that turns off the Ting flag on the bookshelf upgrade
 * manager, then asks it to check for updates.
 */
package alarm;

import app.shelf.update.BookshelfUpgradeManager;

import com.torbedor.iReader.threadpool.ThreadPool;

public class AlarmLoopTask implements AlarmLooper.OnAlarmLoopListener {

    @Override
    public void onAlarm() {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                BookshelfUpgradeManager.getInstance().setIncludeTing(false);
                BookshelfUpgradeManager.getInstance().requestUpdateCheck();
            }
        });
    }
}
