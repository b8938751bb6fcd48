/*
 * Full-screen rest reminder that the user dismisses with a single confirm button. If the "no
 * remind" checkbox is ticked at that moment, the reminder is disabled through ConfigChanger before
 * the activity finishes. Night mode swaps the button, checkbox, cup image and background colour.
 * Volume keys are swallowed while the screen is shown. Each resume reports the screen name to
 * analytics.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

public class Activity_RestMinder extends Activity {

    public CheckBox noRemindCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_restminder);

        noRemindCheckBox = findViewById(R.id.restminder_no_id);

        ImageView yesButton = findViewById(R.id.yes_btn_id);
        // The config change runs before finish, so the disabled state is already written when the
        // caller regains focus; an unticked box just closes the screen.
        yesButton.setOnClickListener(v -> {
            if (noRemindCheckBox.isChecked()) {
                // 取消提醒
                ConfigChanger conf = new ConfigChanger();
                conf.disableRestReminder(0);
            }
            finish();
        });

        //夜间适配
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            yesButton.setImageResource(R.drawable.remind_night_switch_0);
            noRemindCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);

            ((ImageView) findViewById(R.id.rest_cup)).setImageResource(R.drawable.restreminder_cup_night);

            findViewById(R.id.bg_remain).setBackgroundColor(APP.getResources().getColor(R.color.color_read_tip_night));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key down and key up are consumed for the volume keys, so neither half reaches the
        // default handling and the system volume does not change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("Activity_RestMinder");
    }
}
