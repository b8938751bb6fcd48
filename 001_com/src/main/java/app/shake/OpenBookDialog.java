package app.shake;

import android.app.Activity;
import android.app.AlertDialog;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import app.shake2.ShakeHelper;

/**
 * Shake to open a book: opens the book ShakeHelper picks (the last one opened by a shake, else one
 * from the shelf). Unless the "no tip" setting is on, it asks first.
 */
public class OpenBookDialog implements ShakeListener {
    private final Activity activity;
    private AlertDialog dialog;

    public OpenBookDialog(Activity activity, ShakeDetector detector) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (ConfigMgr.getInstance().getGeneralConfig().shakeOpenNoTip) {
            openBook();
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_shake_open_book)
                .setPositiveButton(android.R.string.ok, (d, which) -> openBook())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openBook() {
        new ShakeHelper(DBAdapter.getInstance().queryShelfAllBooks()).handleShake(activity);
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
