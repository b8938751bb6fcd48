/*
 * Shows a countdown in a TextView: each tick writes the remaining whole seconds through the
 * time-format helper, and the finish replaces that with a string resource.
 */
package com.torbedor.iReader.globalDialog;

import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class CountdownTextListener implements CountdownTimer.CountdownListener {

    private final RewardResultCallback outer;
    private final TextView textView;

    public CountdownTextListener(RewardResultCallback outer, TextView textView) {
        this.outer = outer;
        this.textView = textView;
    }

    @Override
    public void onTick(long remaining) {
        // Integer division drops the fraction, so 59,999 ms shows as 59 seconds.
        textView.setText(Util.getTimeFormatForSecond((int) (remaining / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setText(APP.getAppContext().getString(R.string.open_box_obtain_coin));
    }
}
