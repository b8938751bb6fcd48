/*
 * Builds a small popup with zoom-out and zoom-in buttons and, unless disableZoom is set, a switch
 * showing the read config's mEnableChmZoom flag. Callers set disableZoom and both listeners before
 * build runs, because build copies those field values into the views once; the setters only assign
 * fields, so calling them later does not reach views that are already built.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Line_SwitchCompat;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import view.CheckChangeListener;

public class WindowHTMLZoom extends WindowBase {

    public CheckChangeListener listenerCheck;
    public boolean disableZoom = false;
    public ImageView zoomMinus;
    public ImageView zoomAdd;
    public Line_SwitchCompat switchCompat;
    public OnClickListener zoomClickListener;

    public WindowHTMLZoom(Context context) {
        super(context);

    }

    public WindowHTMLZoom(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WindowHTMLZoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int kind) {
        super.build(kind);
        enableAnimation();

        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_zoom, null);
        zoomMinus = (ImageView) layout.findViewById(R.id.zoom_minus);
        zoomAdd = (ImageView) layout.findViewById(R.id.zoom_add);
        switchCompat = (Line_SwitchCompat) layout.findViewById(R.id.setting_read_disable_zoom_id);
        // With disableZoom set, the switch is only hidden; the content description below is still
        // applied to it.
        if (!disableZoom) {
            switchCompat.setSubjectString(APP.getString(R.string.setting_disablezoom));
            switchCompat.setSubjectTextColor(getResources().getColor(R.color.color_b2ffffff));
            switchCompat.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
            switchCompat.setCheckListener(listenerCheck);
        } else {
            switchCompat.setVisibility(View.GONE);
        }
        // The tags -1 and 1 let the single shared zoomClickListener tell the minus and add buttons
        // apart by sign.
        zoomMinus.setTag(-1);
        zoomMinus.setOnClickListener(zoomClickListener);
        zoomAdd.setTag(1);
        zoomAdd.setOnClickListener(zoomClickListener);

        addButtom(layout);

        // The accessibility text reflects the config flag as read at build time and is not
        // refreshed here when the switch is toggled later.
        String desc = ConfigMgr.getInstance().getReadConfig().mEnableChmZoom ? "zoom_two_finger_disable/on" : "zoom_two_finger_disable/off";
        Util.setContentDesc(switchCompat, desc);
    }

    public void setListenerCheck(CheckChangeListener listener) {
        this.listenerCheck = listener;
    }

    public void setZoomClickListener(OnClickListener onClickListener) {

        this.zoomClickListener = onClickListener;
    }
}
