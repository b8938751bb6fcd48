/*
 * Base for settings screens. It hides the progress dialog on pause, slides right on finish, and
 * handles handler messages: 128 cancels queued message 3, hides the dialog, refreshes the adapter
 * and calls onDataChanged, while 131 hides the dialog and shows an internet-error toast.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import callback.Consumer;

public abstract class AbsActivitySetting extends ActivityBase implements View.OnClickListener, Consumer {

    /**
     * Subclasses must assign this before message 128 arrives.
     */
    public BaseAdapter adapter;

    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out );
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 128:
                // Drops any still-queued message 3 before the refresh.
                mHandler.removeMessages(3);
                hideProgressDialog();
                adapter.notifyDataSetChanged();
                onDataChanged();
                break;
            case 131:
                hideProgressDialog();
                APP.showToast(R.string.tip_internet_error);
                break;
        }
    }

    /**
     * Runs only after the adapter has been notified for message 128.
     */
    public abstract void onDataChanged();
}
