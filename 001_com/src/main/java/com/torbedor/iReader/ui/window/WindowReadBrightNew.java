/*
 * Shows a brightness popup for the reading page, with a seek bar and two switches, one for system
 * brightness and one for eye protection. init only stores the range, step, starting progress and
 * two flags; build then inflates the layout, buildView reads those stored values to set up the
 * controls, and setTheme colours them, so init must be called before build. Seek-bar changes go to
 * the ListenerBright and turn off the system-brightness switch. Switch toggles update sysBright or
 * the eye-protection config and log an event.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.Line_SwitchCompat;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

import view.CheckChangeListener;

/**
 * 
 * 阅读页 亮度弹出框 
 *
 */
public class WindowReadBrightNew extends WindowBase {
    /**
     * Step applied by the two end icons: buildView gives the left icon -mMuilt and the right icon
     * +mMuilt, so a step of 5 becomes -5 and +5.
     */
    protected int mMuilt = 1;
    /**
     * Holds -1 until init replaces it with the default progress. adjust compares new progress
     * against it to skip repeated values.
     */
    protected int mCurProgress = -1;
    
    protected int mMaxValue;
    protected int mMinValue;
    public boolean sysBright;
    public boolean themeEnabled;

    public Line_SeekBar seekBar;
    public ViewGroup rootView;
    public View lineFirst,lineSecond;
    public Line_SwitchCompat sysLightSwitch;
    public Line_SwitchCompat protectEyeSwitch;
    public ListenerBright brightListener;
    
    public WindowReadBrightNew(Context context) {
        super(context);
    }

    public WindowReadBrightNew(Context context, AttributeSet att, int defStyle) {
        super(context, att, defStyle);
    }

    public WindowReadBrightNew(Context context, AttributeSet att) {
        super(context, att);
    }

    /**
     * buildView must run before setTheme, because setTheme dereferences rootView, seekBar, both
     * lines and both switches.
     */
    public void build(int id) {
        super.build(id);
        enableAnimation();

        rootView = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_bright_new, null);
        buildView(rootView);
        addButtom(rootView);
        setTheme();
        
        // 设置基础控件的描述
        Util.setContentDesc(seekBar.getLeftView(), "reduce_lightness_button");
        Util.setContentDesc(seekBar.getRightView(), "enhance_lightness_button");
    }

    public void buildView(ViewGroup root) {
        seekBar = (Line_SeekBar) root.findViewById(R.ViewId.read_bright_adjust_group_id);
        lineFirst = root.findViewById(R.ViewId.linefirst);
        lineSecond = root.findViewById(R.ViewId.linesecond);
        
        sysLightSwitch = (Line_SwitchCompat) root.findViewById(R.ViewId.read_bright_syslight);
        protectEyeSwitch = (Line_SwitchCompat) root.findViewById(R.ViewId.read_bright_proeye);
        
        // Range and step come from fields set by init. Without init, max and min stay 0, progress
        // stays -1 and the step stays 1.
        Aliquot min = new Aliquot(0, R.drawable.icon_adjust_bright_small, 1);
        Aliquot max = new Aliquot(0, R.drawable.icon_adjust_bright_large, 0);
        min.mAliquotValue = -mMuilt;
        max.mAliquotValue = mMuilt;
        seekBar.init(mMaxValue, mMinValue, mCurProgress, min, max, false);
        seekBar.setListenerSeek(seekListener);
        sysLightSwitch.setSubjectString(APP.getString(R.string.setting_read_bright));
        protectEyeSwitch.setSubjectString(APP.getString(R.string.setting_protect_eyes_model_text));
        
        // Initial switch states come from the init flag and the stored read config, and are set
        // before the check listener is attached.
        sysLightSwitch.setChecked(sysBright);
        protectEyeSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        
        sysLightSwitch.setCheckListener(switchListener);
        protectEyeSwitch.setCheckListener(switchListener);
    }

    public void init(int max, int min, int defaultProgress, int muilt, boolean sysBright, boolean them) {
        mMaxValue = max;
        mCurProgress = defaultProgress;
        mMuilt = muilt;
        mMinValue = min;
        this.sysBright = sysBright;
        themeEnabled = them;
    }

    public void setListenerBright(ListenerBright l) {
        brightListener = l;
    }

    /**
     * Does nothing before build, since seekBar is only assigned in buildView.
     */
    public void setSeekProgress(int value) {
        if (seekBar != null)
            seekBar.setProgress(value);
    }
    
    public void setTheme() {
        // Falls back to the fixed palette when no theme tint is set (tintColor 0) or theming was
        // turned off through init. 0x26ffffff is white at alpha 0x26, about 15 percent opacity,
        // used for the divider lines.
        if(ThemeColors.tintColor == 0 || !themeEnabled) {
            rootView.setBackgroundColor(getResources().getColor(R.color.read_menu_bg));
            seekBar.getLeftView().setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_adjust_bright_small));
            seekBar.getRightView().setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_adjust_bright_large));
            lineFirst.setBackgroundColor(0x26ffffff);
            lineSecond.setBackgroundColor(0x26ffffff);
            sysLightSwitch.setSubjectTextColor(getResources().getColor(R.color.color_b2ffffff));
            protectEyeSwitch.setSubjectTextColor(getResources().getColor(R.color.color_b2ffffff));
        }else {
            // Themed branch: the dividers use the theme colour at alpha 0.1, and the icon
            // backgrounds set in the layout are tinted in place rather than replaced.
            ThemeColors.applyBackground(rootView);
            ThemeColors.applyBackgroundAlpha(lineFirst, .1f);
            ThemeColors.applyBackgroundAlpha(lineSecond, .1f);
            ThemeColors.applyTint(seekBar.getLeftView().getBackground());
            ThemeColors.applyTint(seekBar.getRightView().getBackground());
            sysLightSwitch.setSubjectTextColor(ThemeColors.tintColor);
            protectEyeSwitch.setSubjectTextColor(ThemeColors.tintColor);
        }
    }

    public ListenerSeek seekListener = new ListenerSeek() {

        // Left empty, so progress changes reach this class only through adjust.
        @Override
        public void onSeek(View v, int progress, int pos) {
        
        }

        public void adjust(View v, int progress, int pos) {
            // An unchanged value causes no listener call and leaves the system-brightness switch
            // alone.
            if(mCurProgress != progress) {
                mCurProgress = progress;
                if (brightListener != null) {
                    brightListener.onChangeBright(mCurProgress);
                }
                //手动调整亮度，取消自动调整亮度
                if(sysLightSwitch.isChecked()) {
                    sysLightSwitch.setChecked(false);
                }
            }
        }
    };
    
    public CheckChangeListener switchListener = new CheckChangeListener() {
        
        @Override
        public void onCheck(View v, boolean isCheck) {
            // Both switches share this listener, so the view reference tells which one fired.
            if(v == sysLightSwitch){
                // The field is updated before the listener is told, so sysBright matches the
                // switch when onSwitchSys runs.
                sysBright = isCheck;
                brightListener.onSwitchSys(sysBright);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", sysBright ? "1" : "0");
                BEvent.event("bkmu0703", map);
                
            }else if(v == protectEyeSwitch){
                // The config flag is read before and after Util.changeProtectEyesMIUILocal to see
                // whether the change took effect. If it is false both times, the request to enable
                // did not stick, so the switch is set back to unchecked.
                boolean pre = ConfigMgr.getInstance().getReadConfig().mProtectEyes ;
                Util.changeProtectEyesMIUILocal(isCheck);
                boolean after = ConfigMgr.getInstance().getReadConfig().mProtectEyes;

                if (!pre && !after) {
                    protectEyeSwitch.setChecked(pre);
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", after ? "0" : "1");
                BEvent.event("ep_cartoon", map);
            }
        }
    };

    /**
     * Call only after build, since protectEyeSwitch is assigned in buildView.
     */
    public void setProtectEyeChecked(boolean checked) {
        protectEyeSwitch.setChecked(checked);
    }
    
}
