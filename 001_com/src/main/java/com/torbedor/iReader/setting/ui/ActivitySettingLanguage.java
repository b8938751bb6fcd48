package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import jd.LanguageUtil;

import language.LanguageItem;
import app.language.LanguageAdapter;

/**
 * GUI: display list of languages to change the UI language from the settings menu
 */
public class ActivitySettingLanguage extends ActivityBase {

    public ListView listView;
    public LanguageAdapter adapter;
    /**
     * List position is this index plus one, because row 0 is the system-default entry.
     */
    public String[] languageNames = {"English", "ไทย", "Español"};
    public BroadcastReceiver finishReceiver;

    public static final String ACTION_FINISH_ACTIVITY_LANG =
            "com.torbedor.iReader.setting.finish_activity_lang";
    public static final String ACTION_FINISH_ACTIVITY =
            "com.torbedor.iReader.setting.finish_activity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_langguage);

        setupViews();
        setupList();
        registerFinishReceiver();
    }

    /**
     * @Note : Set up views: toolbar and language selection list
     */
    private void setupViews() {
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        listView = (ListView) findViewById(R.id.setting_langguage_listview);

        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        titleBar.setTitleRes(R.string.choose_language);
    }

    /**
     * Build list of languages and set up click handler
     */
    private void setupList() {
        List<LanguageItem> languageItems = new ArrayList<>();

        // Entry for the system default language
        LanguageItem systemInfo = new LanguageItem();
        systemInfo.setLocaleTag(getResources().getString(R.string.language_from_system));
        systemInfo.setCode("system");
        languageItems.add(systemInfo);

        // Build list of languages based on languageNames array
        for (final String lang : languageNames) {
            LanguageItem info = new LanguageItem();
            info.setLocaleTag(lang);
            info.setCode(lang);
            languageItems.add(info);
        }

        adapter = new LanguageAdapter(this, languageItems);
        listView.setAdapter(adapter);

        // Click handler: select the language and broadcast the finish action
        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();

            // The chosen code is turned into a language tag before it is saved; loadSelection
            // compares against that tag form.
            String code = ((LanguageItem) adapter.getItem(position)).getCode();
            String tag = LanguageUtil.toLanguageTag(code);
            LanguageUtil.saveLanguage(tag);

            // After applying the language, the finish broadcast uses ACTION_FINISH_ACTIVITY. This
            // screen itself only listens for ACTION_FINISH_ACTIVITY_LANG.
            LanguageUtil.applyLanguage((Activity) null);

            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(ACTION_FINISH_ACTIVITY));
        });

        loadSelection();
    }

    /**
     * @Note : Get the selected language position and set up radio button list.
     * If the language is not set (empty string) or is set to "system" the default is set.
     */
    private void loadSelection() {
        String saved = LanguageUtil.getSavedLanguage();

        int selectedPos = 0;
        if (!TextUtils.isEmpty(saved) && !saved.equals("system")) {
            // If the saved tag matches no entry, the selection falls back to position 0, the
            // system default.
            for (int i = 0; i < languageNames.length; i++) {
                if (saved.equals(LanguageUtil.toLanguageTag(languageNames[i]))) {
                    selectedPos = i + 1; // offset for system at 0
                }
            }
        }

        adapter.setSelectedPosition(selectedPos);
        adapter.notifyDataSetChanged();
    }

    /**
     * @Note : Register receiver to close the Activity
     */
    private void registerFinishReceiver() {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        // The receiver is local to the app and is registered only for the _LANG action.
        filter.addAction(ACTION_FINISH_ACTIVITY_LANG);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivitySettingLanguage");
    }

    /**
     * @Note : The transition animation is executed after the Activity finishes
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Unregister the finish receiver
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            // The field is set to null so that a second onDestroy does not unregister the receiver
            // twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}
