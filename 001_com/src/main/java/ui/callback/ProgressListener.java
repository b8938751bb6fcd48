package ui.callback;

import android.view.View;

/** The reading progress was moved on a seek bar or slider. */
public interface ProgressListener {
    void onProgressChanged(View view, float progress);
}
