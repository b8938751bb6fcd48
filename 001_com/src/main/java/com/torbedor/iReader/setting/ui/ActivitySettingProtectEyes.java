/*
 * Lets the user tune the eye-protection screen filter: one switch turns it on or off, and three
 * seekbars set its color, intensity and dimming, all stored in the shared read config from
 * ConfigMgr. onCreate inflates the layout and wires the title bar, the switch and the introduction
 * row. The seekbars and the restore-default button are wired later, in onPostCreate.
 * seekbarListener compares against all three seekbar fields and touches protectEyesSwitch, so it
 * only routes correctly once those fields are assigned. Moving any seekbar stores its value,
 * reports a BEvent and forces the mode on. A result for request code 8464 is handed to
 * ProtectEyesDialog together with the switch.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.callback.ViewBooleanListener;
import protecteyes.ProtectEyesDialog;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.View.box.Setting_Seekbar;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.read.R;

import java.util.HashMap;

/**
 * 护眼模式设置
 */

public class ActivitySettingProtectEyes extends ActivityBase {
    public ImageView_EX_TH backButton;
    public TitleTextView titleText;
    public TextView defaultButton;

    public LinearLayout introductionLine;

    public Line_SwitchButton protectEyesSwitch;
    public Setting_Seekbar colorSeekbar;
    public Setting_Seekbar alphaSeekbar;
    public Setting_Seekbar brightnessSeekbar;

    /**
     * Shared by all three seekbars, which are told apart by comparing v with the fields. In this
     * overload the value written to config is the seekbar argument, and each bar reports under its
     * own event id.
     */
    public Setting_Seekbar.SeekListener seekbarListener = new Setting_Seekbar.SeekListener() {
        @Override
        public void onProgress(View v, int seekbar, int progress) {
            if (v == colorSeekbar) {
                BEvent.event("mu05080102", String.valueOf(seekbar));
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesColor(seekbar);
            } else if (v == alphaSeekbar) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesIntensity(seekbar);
                BEvent.event("mu05080103", String.valueOf(seekbar));
            } else if (v == brightnessSeekbar) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesDim(seekbar);
                BEvent.event("mu05080104", String.valueOf(seekbar));
            }
            // Adjusting any bar enables the mode in config, even if the user had switched it off.
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes == false) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyes(true);
            }
            // The screen filter is applied after each change (by the switch listener when the
            // switch turns on); the switch is then forced on to match the config just written.
            if (protectEyesSwitch.isChecked()) {
                ProtectEyesDialog.applyProtectEyes(true);
            }
            protectEyesSwitch.setChecked(true);
        }

        @Override
        public void onProgress(View v, int rightvalue) {
            if (v == colorSeekbar) {
                colorSeekbar.setRightText(rightvalue + "K");
            } else if (v == alphaSeekbar) {
                alphaSeekbar.setRightText(rightvalue + "%");
            } else if (v == brightnessSeekbar) {
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesDim(rightvalue);
                brightnessSeekbar.setRightText(rightvalue + "%");
            }
        }
    };

    private void initTitleBar() {
        titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
        titleText.setText(R.string.setting_protect_eyes_model_text);
        int i = View.GONE;
        View line_top_bar = findViewById(R.id.public_top_right);
        line_top_bar.setVisibility(i);
        backButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDefaultButton() {
        defaultButton = (TextView) findViewById(R.id.setting_default);
        defaultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored color, intensity and dim values, then reads them back so each
                // seekbar shows the defaults.
                ConfigMgr.getInstance().getReadConfig().recoveryProtectEyesSetting();
                colorSeekbar.setProgress(ConfigMgr.getInstance().getReadConfig().mProtectEyesColor);
                alphaSeekbar.setProgress(ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity);
                brightnessSeekbar.setProgress(ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
                // The filter is reapplied only while the mode is on; the mode flag itself is left
                // unchanged.
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    ProtectEyesDialog.applyProtectEyes(true);
                }
                ConfigMgr.getInstance().getReadConfig().changeProtectEyesPop(true);
                BEvent.event("mu05080105");
            }
        });
        defaultButton.setText(APP.getString(R.string.eyes_protect_default));
    }

    private void initProtectEyesSwitch() {
        protectEyesSwitch = (Line_SwitchButton) findViewById(R.id.setting_protect_eyes_switch);
        protectEyesSwitch.setTitle(APP.getString(R.string.setting_protect_eyes_model_text));
        // The initial check comes from the stored mode flag and is set before the toggle listener
        // is attached.
        protectEyesSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        protectEyesSwitch.setListenerCheck(new ViewBooleanListener() {
            @Override
            public void onToggle(View view, boolean ischeck) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The event map carries "tg" as "1" or "0" for the new state, plus a fixed "pos"
                // of "3".
                map.put("tg", ischeck ? "1" : "0");
                map.put("pos", "3");
                BEvent.event("mu05080101", map);
                ProtectEyesDialog.applyProtectEyes(ischeck);
            }
        });
    }

    private void initColorSeekbar() {
        colorSeekbar = (Setting_Seekbar) findViewById(R.id.setting_protect_eyes_color);
        // Each bar gets its label, two fixed numbers and the current stored value, and reports
        // through the shared seekbarListener.
        colorSeekbar.setData(R.string.setting_protect_eyes_color, 3500, 1000, ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, seekbarListener);
    }

    private void initAlphaSeekbar() {
        alphaSeekbar = (Setting_Seekbar) findViewById(R.id.setting_protect_eyes_alpha);
        alphaSeekbar.setData(R.string.setting_protect_eyes_alpha, 100, 1, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, seekbarListener);
    }

    private void initBrightnessSeekbar() {
        brightnessSeekbar = (Setting_Seekbar) findViewById(R.id.setting_protect_eyes_screenBrightness);
        brightnessSeekbar.setData(R.string.setting_protect_eyes_screenBrightness, 80, 0, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim, seekbarListener);
    }

    private void initIntroLine() {
        introductionLine = (LinearLayout) findViewById(R.id.setting_protect_eyes_introduction_line);
        introductionLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Online.startOnlineURL(ActivitySettingProtectEyes.this, "https://topics.example/app/app.php?ca=TopicPage.Eyeshield", false);
            }
        });
    }

    /**
     * Closing, by back arrow or cancel, always plays the slide-right transition after
     * super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_protect_eyes_layout);
        initTitleBar();
        initProtectEyesSwitch();
        initIntroLine();
        // A second close control, whose id comes from another resource class, also just finishes.
        findViewById(com.wh.stat.R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 护眼模式跳转设置
        if (requestCode == 8464) {
            ProtectEyesDialog.onOverlayResult(protectEyesSwitch);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The seekbars and default button are set up here rather than in onCreate, after the
        // layout from onCreate is in place.
        super.onPostCreate(savedInstanceState);
        initColorSeekbar();
        initAlphaSeekbar();
        initBrightnessSeekbar();
        initDefaultButton();
    }
}
