package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

import ye.BottomClickListener;

/**
 * The shelf's "more" menu: one row per action, each row tagged with its action code (7 recommended
 * books, 8 Wi-Fi transfer, 9 local import, 10 cloud shelf, 12 rankings, 13 read history). A tap
 * goes to the listener with the row as view.
 */
public class BookShelfMenuHelper {
    public static final int[][] ITEMS = {
            {7, R.string.setting_bookshelf_recommend},
            {8, R.string.bookshelf_wifi_transfer},
            {9, R.string.bookshelf_add_local_book},
            {10, R.string.cloud_shelf},
            {12, R.string.rankings},
            {13, R.string.read_history},
    };
    public final LinearLayout rootView;
    public BottomClickListener listener;

    public BookShelfMenuHelper(Activity activity) {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(R.drawable.theme_global_view_background);
        int padding = Util.dipToPixel2(activity, 14);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        for (int[] item : ITEMS) {
            TextView row = new TextView(activity);
            row.setTag(item[0]);
            row.setText(item[1]);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            row.setOnClickListener(click);
            rootView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setIBottomClickListener(BottomClickListener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
