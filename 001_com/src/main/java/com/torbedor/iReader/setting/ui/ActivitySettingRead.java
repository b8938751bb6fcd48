/*
 * Settings screen with four switches for reading controls: volume-key paging, full-screen next
 * page, the soft open-book effect and pull-up-back. onCreate creates a ConfigChanger, finds and
 * titles the views, attaches one shared listener, then sets each switch from ConfigMgr. Each
 * toggle is passed to the matching ConfigChanger method and refreshes the switch's content
 * description. Three of the toggles also report a BEvent. The ConfigChanger reference is cleared
 * in onDestroy.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;

import app.view.callback.ViewBooleanListener;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * 系统设置页面，按键控制和软件控制
 */
public class ActivitySettingRead extends ActivityBase {
    public Line_SwitchButton soundKeySwitch;
    public Line_SwitchButton fullscreenNextPageSwitch;
    public Line_SwitchButton softOpenEffectSwitch;
    public Line_SwitchButton pullUpBackSwitch;
    public ZYTitleBar titleBar;
    public ViewBooleanListener checkListener;
    public ConfigChanger configChanger;

    private void initViews() {
        titleBar = (ZYTitleBar) findViewById(R.id.setting_read_title);
        soundKeySwitch = (Line_SwitchButton) findViewById(R.id.setting_read_sound_key_id);
        fullscreenNextPageSwitch = (Line_SwitchButton) findViewById(R.id.setting_fullscreen_nextpage_id);
        softOpenEffectSwitch = (Line_SwitchButton) findViewById(R.id.setting_soft_open_book_effect);
        pullUpBackSwitch = (Line_SwitchButton) findViewById(R.id.setting_enbale_pull_up_back);

        titleBar.setTitleRes(R.string.setting_read_control);
        soundKeySwitch.setTitle(R.string.setting_sound_effect);
        fullscreenNextPageSwitch.setTitle(R.string.setting_fullscreen_nextpage);
        softOpenEffectSwitch.setTitle(R.string.setting_soft_open_effect);
        pullUpBackSwitch.setTitle(R.string.setting_enable_pull_up_back);
    }

    private void initListeners() {
        // One listener serves all four switches and dispatches on the identity of v; a view that
        // matches none changes no config.
        checkListener = new ViewBooleanListener() {
            @Override
            public void onToggle(View v, boolean isChecked) {

                if (soundKeySwitch == v) {
                    BEvent.event("mu050812", isChecked ? "1" : "0");
                    configChanger.enableVolumeKey(isChecked);
                } else if (v == softOpenEffectSwitch) {
                    // The soft open-book toggle reports under its own event id, after the config
                    // change rather than before.
                    configChanger.enableSoftOpenBookEffect(isChecked);
                    BEvent.event("mu0502", isChecked ? "1" : "0");
                } else if (fullscreenNextPageSwitch == v) {
                    BEvent.event("mu050813", isChecked ? "1" : "0");
                    configChanger.enableFullScreenNextPage(isChecked);
                } else if (pullUpBackSwitch == v) {
                    configChanger.enablePullUpBack(isChecked);
                }
                // Runs for every toggle, but updateContentDesc has no case for pullUpBackSwitch,
                // so that switch never gets a description.
                updateContentDesc(v, isChecked);
            }
        };
        soundKeySwitch.setListenerCheck(checkListener);
        fullscreenNextPageSwitch.setListenerCheck(checkListener);
        softOpenEffectSwitch.setListenerCheck(checkListener);
        pullUpBackSwitch.setListenerCheck(checkListener);
    }

    private void initSwitchStates() {
        // The soft open-book flag is read from the general config, while the other three come from
        // the read config.
        boolean open = ConfigMgr.getInstance().getGeneralConfig().mEnableSoftOpenBookEffect;
        softOpenEffectSwitch.setChecked(open);
        updateContentDesc(softOpenEffectSwitch, open);

        boolean soundkey = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        soundKeySwitch.setChecked(soundkey);
        updateContentDesc(soundKeySwitch, soundkey);

        boolean nextpage = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        fullscreenNextPageSwitch.setChecked(nextpage);
        updateContentDesc(fullscreenNextPageSwitch, nextpage);

        boolean pullUpBack = ConfigMgr.getInstance().getReadConfig().mEnablePullUpBack;
        // Unlike the other three, pull-up-back gets no content description here.
        pullUpBackSwitch.setChecked(pullUpBack);
    }

    /**
     * Sets a "feature/on" or "feature/off" content description for the volume-key, full-screen and
     * soft-open switches. Any other view passes through unchanged.
     */
    private void updateContentDesc(View view, boolean isCheck) {
        if (soundKeySwitch == view) {
            if (isCheck) {
                Util.setContentDesc(soundKeySwitch, "volume_key_navigation/on");
            } else {
                Util.setContentDesc(soundKeySwitch, "volume_key_navigation/off");
            }
        } else if (fullscreenNextPageSwitch == view) {
            if (isCheck) {
                Util.setContentDesc(fullscreenNextPageSwitch, "fullscreen_nextpage/on");
            } else {
                Util.setContentDesc(fullscreenNextPageSwitch, "fullscreen_nextpage/off");
            }
        } else if (softOpenEffectSwitch == view) {
            if (isCheck) {
                Util.setContentDesc(softOpenEffectSwitch, "soft_open_book_effect/on");
            } else {
                Util.setContentDesc(softOpenEffectSwitch, "soft_open_book_effect/off");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_read);
        // Created before the listeners, since every toggle goes through configChanger.
        configChanger = new ConfigChanger();
        // Must run first, because the later init steps dereference the switch fields it assigns.
        initViews();
        initListeners();
        initSwitchStates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        configChanger = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the activity resumes, not just when it is first created.
        BEvent.gaSendScreen("ActivitySettingRead");
    }
}
