package app.shake;

import android.app.Activity;

import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.read.Config.ConfigMgr;

import app.shelf2.BaseSortTask;
import app.shelf2.FormatGroupSorter;
import app.shelf2.ShelfItemOrderer;
import app.shelf2.ShelfRestoreTask;
import app.shelf2.TimeGroupSorter;

/**
 * Shake on the home screen: sorts the shelf in the mode of the settings (0 colour, 1 type, 2 time;
 * each sort backs the shelf up first), or, with shake-to-restore on, puts back the shelf of that
 * backup. The sort task shows its progress dialog while it works; one sort runs at a time.
 */
public class SortDialog implements ShakeListener {
    private BaseSortTask task;

    public SortDialog(Activity activity, ShakeDetector detector) {
    }

    @Override
    public void onShake() {
        if (task != null && task.isAlive()) {
            return;
        }
        Config_General config = ConfigMgr.getInstance().getGeneralConfig();
        if (config.shakeRecoverBook) {
            task = new ShelfRestoreTask();
        } else if (config.shakeSortMode == 1) {
            task = new FormatGroupSorter();
        } else if (config.shakeSortMode == 2) {
            task = new TimeGroupSorter();
        } else {
            task = new ShelfItemOrderer();
        }
        task.start();
    }

    @Override
    public void dismissDialog() {
    }
}
