/*
 * Label bottom bar for the feed scene; it differs from its parent only in the layout it returns.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom.label;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.adsdk.R;

public class LabelFeedSceneBottomView extends LabelBottomView {

    public LabelFeedSceneBottomView(Context context) {
        super(context);
    }

    public LabelFeedSceneBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelFeedSceneBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        // Layout that the parent's lookups for labelView, defaultBottomView and ll_label run
        // against.
        return R.layout.view_label_feed_bottom_layout;
    }
}
