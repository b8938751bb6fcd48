/*
 * Default bottom bar for the feed scene; it differs from its parent only in inflating the default
 * bottom layout.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.adsdk.R;

public class DefaultFeedSceneBottomView extends DefaultBottomView {
    public DefaultFeedSceneBottomView(Context context) {
        super(context);
    }

    public DefaultFeedSceneBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultFeedSceneBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_default_bottom_layout;
    }
}
