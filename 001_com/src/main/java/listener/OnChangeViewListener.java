package listener;

import android.view.View;

/** Told when a full-screen pager settles on a page. */
public interface OnChangeViewListener {
    void onPageChanged(int index, View page);

    void onPageReselected(View page);
}
