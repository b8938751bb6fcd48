/*
 * Label bottom bar for the video scene; it differs from its parent only in the layout it returns.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom.label;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.adsdk.R;

public class LabelVideoSceneBottomView extends LabelBottomView {

    public LabelVideoSceneBottomView(Context context) {
        super(context);
    }

    public LabelVideoSceneBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelVideoSceneBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        // Video-scene layout; it must hold the same view ids that LabelBottomView.initView looks
        // up.
        return R.layout.view_label_video_bottom_layout;
    }
}
