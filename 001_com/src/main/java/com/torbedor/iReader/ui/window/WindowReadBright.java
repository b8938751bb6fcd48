/*
 * Shows a brightness slider next to an icon that switches between system brightness and the
 * reader's own brightness. setBrightParams stores the range, the current value and the mode, and
 * build copies them into the slider once. applySystemBright keeps the icon, its description and
 * whether the slider is enabled in step with the mode. A tap on the icon toggles the mode and
 * tells the ListenerBright. Slider moves made by the user are reported as new brightness values.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public class WindowReadBright extends WindowBase {
    public ImageView leftIcon; // 左侧的小太阳按钮
    public Slider brightSlider;
    public boolean systemBright; // 更改亮度的模式：true系统、false 阅读器内部修改
    /**
     * maxValue, minValue and brightValue reach the slider only in build, so setBrightParams must
     * run before it.
     */
    public int maxValue;
    public int minValue;
    public int brightValue = -1;
    public int step = 1;
    public ListenerBright brightListener;

    public WindowReadBright(Context context) {
        super(context);
    }

    public WindowReadBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListenerBright(ListenerBright l) {
        brightListener = l;
    }

    @Override
    public void build(int windowType) {
        super.build(windowType);
        enableAnimation();

        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_bright, null);

        brightSlider = (Slider) layout.findViewById(R.id.read_bright_adjust_group_id);
        leftIcon = (ImageView) layout.findViewById(R.id.bright_left_icon);
        // applySystemBright at the end of build sets the same icon, description and enabled state
        // from the systemBright field, so the final look follows that field.
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
            leftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            Util.setContentDesc(leftIcon, "system_lightness_icon");
            brightSlider.setEnabled(false);
        } else {
            leftIcon.setImageResource(R.drawable.menu_light_icon1);
            Util.setContentDesc(leftIcon, "adjust_lightness_icon");
            brightSlider.setEnabled(true);
        }
        // The slider takes the minimum first, while setBrightParams takes the maximum first.
        brightSlider.setValueRange(minValue, maxValue);
        brightSlider.setValue(brightValue, false);
        brightSlider.setOnPositionChangeListener(sliderListener);
        leftIcon.setOnClickListener(iconClickListener);
        applySystemBright(systemBright);
        addButtom(layout);
    }

    public void applySystemBright(boolean sysBright) {
        if (sysBright) {
            leftIcon.setImageResource(R.drawable.icon_adjust_bright_small);
            Util.setContentDesc(leftIcon, "system_lightness_icon");
            brightSlider.setEnabled(false);
            // The tip is shown once per install. The stored flag stops it on later switches,
            // including a build that starts with systemBright true.
            if (!SPHelperTemp.getInstance().getBoolean("is_sys_bright_tip", false)) {
                // 首次从阅读器内部切换到系统亮度提示
                APP.showToast(R.string.change_sys_bright_tip);
                SPHelperTemp.getInstance().setBoolean("is_sys_bright_tip", true);
            }
        } else {
            leftIcon.setImageResource(R.drawable.menu_light_icon1);
            brightSlider.setEnabled(true);
            Util.setContentDesc(leftIcon, "adjust_lightness_icon");
        }
    }

    /**
     * Note the argument order: maxValue comes before minValue.
     */
    public void setBrightParams(int maxValue, int minValue, int brightValue, int step, boolean systemBright) {
        this.maxValue = maxValue;
        this.brightValue = brightValue;
        this.step = step;
        this.minValue = minValue;
        this.systemBright = systemBright;
    }

    public View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode is toggled, reported, then redrawn; the slider stays disabled while system
            // brightness is on.
            systemBright = !systemBright;
            brightListener.onSwitchSys(systemBright);
            applySystemBright(systemBright);
        }
    };

    public Slider.OnPositionChangeListener sliderListener = new Slider.OnPositionChangeListener() {

        @Override
        public void onPositionChanged(Slider sl, boolean fromUser, float oldPercent, float newPercent, int oldX, int newX) {
            // Changes that do not come from the user are dropped, so setting the value in code
            // does not send a brightness change.
            if (!fromUser) {
                return;
            }
            // Keeping brightValue current means a later build puts the slider back at the user's
            // last value, unless setBrightParams replaces it first.
            brightValue = newX;
            if (brightListener != null) {
                brightListener.onChangeBright(brightValue);
            }
        }
    };
}
