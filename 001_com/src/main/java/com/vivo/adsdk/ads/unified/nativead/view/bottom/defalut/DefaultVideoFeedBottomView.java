/*
 * Default bottom bar for video feeds; it differs from its parent only in inflating the default
 * video bottom layout.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.adsdk.R;

public class DefaultVideoFeedBottomView extends DefaultBottomView {
    public DefaultVideoFeedBottomView(Context context) {
        super(context);
    }

    public DefaultVideoFeedBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultVideoFeedBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_default_video_bottom_layout;
    }
}
