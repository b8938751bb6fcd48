/*
 * Builds a pop-up window holding a zoom-level selector and, unless hidden, a switch bound to the
 * read config's two-finger zoom flag. Callers store their listeners and the hidden flag first,
 * then call build, which inflates the layout and hands those stored values to the child views;
 * anything set after build does not reach the views already created.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.view.callback.AliquotListener;
import app.view.callback.ViewBooleanListener;

public class WindowZoom extends WindowBase {

    public Line_SwitchButton mSwitch;
    public Line_Aliquots mAliquots;
    public AliquotListener mAliquotListener;

    public ViewBooleanListener mLsnCheck;

    public boolean mSwitchHidden = false;

    /**
     * Must be called before build, which reads mSwitchHidden once to choose between setting up the
     * switch and removing it with GONE.
     */
    public void setZoomHidden() {
        mSwitchHidden = true;
    }

    @Override
    public void build(int direct) {
        super.build(direct);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.pop_zoom, null);
        mAliquots = view.findViewById(R.id.zoom_layout);
        mSwitch = view.findViewById(R.id.setting_read_disable_zoom_id);

        if (!mSwitchHidden) {
            mSwitch.setTitle(APP.getString(R.string.setting_disablezoom));
            // The switch starts from mEnableChmZoom in the current read config, so each build
            // reflects the saved setting.
            boolean zoom = ConfigMgr.getInstance().getReadConfig().mEnableChmZoom;
            mSwitch.setChecked(zoom);
            // The content description records only the starting state; later toggles go to
            // mLsnCheck and nothing here updates the description.
            if (zoom) Util.setContentDesc(mSwitch, "zoom_two_finger_disable/on");
            else Util.setContentDesc(mSwitch, "zoom_two_finger_disable/off");
            mSwitch.setListenerCheck(mLsnCheck);
        } else {
            mSwitch.setVisibility(GONE);
        }

        mAliquots.hideValue();
        mAliquots.addAliquots(IMenu.initAliquotZOOM());
        mAliquots.setDisable(false);
        mAliquots.setListenerAliquot(mAliquotListener);
        addButtom(view);
    }

    public void setListenerAliquot(AliquotListener l) {
        mAliquotListener = l;
    }

    public void setListenerCheck(ViewBooleanListener l) {
        mLsnCheck = l;
    }

    public WindowZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowZoom(Context context) {
        super(context);
    }

}
