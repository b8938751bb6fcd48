package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the network check page; the radar inside it stops redrawing while it is
 * scrolled out of sight.
 */
public class DiagnoseScrollView extends ScrollView {

    public ShaderRotateView radarView;
    private final Rect visible = new Rect();

    public DiagnoseScrollView(Context context) {
        super(context);
    }

    public DiagnoseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShaderRotateView(ShaderRotateView view) {
        radarView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (radarView != null) {
            radarView.setPaused(!radarView.getLocalVisibleRect(visible));
        }
    }
}
