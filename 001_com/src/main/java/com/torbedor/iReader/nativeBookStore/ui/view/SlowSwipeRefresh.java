package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that needs a longer pull than the default before it refreshes, so a
 * quick flick at the top of a store page does not reload it.
 */
public class SlowSwipeRefresh extends SwipeRefreshLayout {

    /** Pull distance that triggers a refresh, in dp (the platform default is 64dp). */
    public static final int TRIGGER_DISTANCE_DP = 120;

    public SlowSwipeRefresh(Context context) {
        this(context, null);
    }

    public SlowSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDistanceToTriggerSync((int) (TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density));
    }
}
