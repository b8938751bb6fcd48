/*
 * Builds the HTML reader's settings screen and keeps its views in step with the shared mData
 * settings. onCreate binds each preference view to a storage key, a title and its entries, and
 * links dependent views. onResume copies the stored values into the views through init, and
 * onPause writes them back into mData.mHtmlSettings and mData.mGeneralSettings. Three
 * IntentPrefView rows open the key, gesture and general preference screens, and onActivityResult
 * either forwards their result codes or refreshes the views. Both the platform menu and the custom
 * OptionMenuD offer a close item with id 10.
 */
package com.vellelor.iReader.ui.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.IntentPrefView;
import com.vellelor.iReader.ui.extension.preference.ListPrefView;
import com.vellelor.iReader.ui.extension.preference.SeekBarPrefView;
import com.vellelor.iReader.ui.extension.preference.SelectPrefView;
import com.vellelor.iReader.ui.extension.preference.TimePickerPrefView;

public class HtmlPreferenceA extends AbsActivity {
    CheckPrefView mScreenOnPref;
    ListPrefView mScreenBrightnessStepPref;
    SelectPrefView mScreenOriPref;
    TimePickerPrefView mScreenOffTime;
    CheckPrefView mFullScreenPref;
    SeekBarPrefView mScreenBrightnessPref;
    CheckPrefView mZoomEnable;
    CheckPrefView mPageLayoutEnable;
    ListPrefView mFontSizePref;
    CheckPrefView mHintWinEnable;
    ListPrefView mHintWinPos;
    ListPrefView mAutoScrollSize;
    ListPrefView mAutoScrollTime;

    public HtmlPreferenceA() {
        // Set in the constructor so the base-class flag is already in place when AbsActivity's
        // onCreate runs.
        super.mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Android requires window features to be requested before content is set, so this comes
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(saveInstanceState);
        setContentView(R.layout.htmlpreference);

        // Settings are loaded into mData here; the views are filled from mData later, in onResume
        // through init, not in onCreate.
        mData.loadData(this, false);

        mZoomEnable = (CheckPrefView) findViewById(R.id.zoom);
        mZoomEnable.setTitle(R.string.html_zoom_pref_btn);
        mZoomEnable.setKey("HtmlZoomEnable");

        mFontSizePref = (ListPrefView) findViewById(R.id.font_size);
        mFontSizePref.setTitle(R.string.html_font_size_pref);
        mFontSizePref.setButtonText(R.string.html_font_size_pref_btn);
        mFontSizePref.setKey("HtmlFontSize");
        mFontSizePref.setEntries(R.array.font_size);
        // Values are produced by the view here, while mAutoScrollSize below takes them from a
        // separate resource array.
        mFontSizePref.createEntryValues();

        mPageLayoutEnable = (CheckPrefView) findViewById(R.id.page_layout);
        mPageLayoutEnable.setTitle(R.string.html_page_layout_enable_pref);
        mPageLayoutEnable.setKey("HtmlPageLayoutEnable");

        mScreenOriPref = (SelectPrefView) findViewById(R.id.screen_ori);
        mScreenOriPref.setTitle(R.string.screen_orienation_pref);
        mScreenOriPref.setSelector(R.array.screen_ori_menu);
        mScreenOriPref.setKey("ScreenOrientation");
        mScreenOriPref.setSaveMode(1);

        mScreenOnPref = (CheckPrefView) findViewById(R.id.screen_on);
        mScreenOnPref.setTitle(R.string.screen_keep_on_pref);
        mScreenOnPref.setKey("KeepScreenOn");

        mScreenOffTime = (TimePickerPrefView) findViewById(R.id.screen_off_timer);
        // The timer is stored under two keys, one for the hour and one for the minute, instead of
        // a single setKey.
        mScreenOffTime.setHourKey("ScreenOffHourKey");
        mScreenOffTime.setMinuteKey("ScreenOffMinKey");
        mScreenOffTime.setTitle(R.string.screen_off_timer_pref);
        mScreenOffTime.setButtonText(R.string.screen_off_timer_btn_pref);

        mFullScreenPref = (CheckPrefView) findViewById(R.id.full_screen);
        mFullScreenPref.setTitle(R.string.full_screen_pref);
        mFullScreenPref.setKey("FullScreenEnable");

        mScreenBrightnessStepPref = (ListPrefView) findViewById(R.id.brightness_step);
        mScreenBrightnessStepPref.setTitle(R.string.brightness_adjust_step_pref);
        mScreenBrightnessStepPref.setButtonText(R.string.brightness_adjust_step_pref_btn);
        mScreenBrightnessStepPref.setKey("ScreenBrightnessStep");
        mScreenBrightnessStepPref.setEntries(R.array.screen_brightness_step);
        mScreenBrightnessStepPref.createEntryValues();

        mScreenBrightnessPref = (SeekBarPrefView) findViewById(R.id.adjust_brightness);
        mScreenBrightnessPref.setTitle(R.string.adjust_screen_brightness_pref);
        mScreenBrightnessPref.setButtonText(R.string.adjust_screen_brightness_pref_btn);
        mScreenBrightnessPref.setDialogTitle(R.string.brightness_adjust_pref);
        mScreenBrightnessPref.setPrefix(R.string.brightness_adjust_prefix);
        mScreenBrightnessPref.setKey("ScreenBrightness");

        mHintWinEnable = (CheckPrefView) findViewById(R.id.hint_win);
        mHintWinEnable.setTitle(R.string.html_hint_win_enable_pref);
        mHintWinEnable.setKey("HtmlHintWinEnable");

        mHintWinPos = (ListPrefView) findViewById(R.id.hint_win_pos);
        mHintWinPos.setTitle(R.string.html_hint_win_pos_pref);
        mHintWinPos.setButtonText(R.string.html_hint_win_pos_pref_btn);
        mHintWinPos.setKey("HtmlHintWinPos");
        mHintWinPos.setEntries(R.array.hint_win_pos);
        mHintWinPos.createEntryValuesByOrder();

        mAutoScrollSize = (ListPrefView) findViewById(R.id.auto_scroll_size);
        mAutoScrollSize.setTitle(R.string.html_auto_scroll_size_pref);
        mAutoScrollSize.setButtonText(R.string.html_auto_scroll_size_pref_btn);
        mAutoScrollSize.setKey("HtmlAutoScrollSize");
        mAutoScrollSize.setEntries(R.array.auto_scroll_size);
        // init passes this setting in as String.valueOf of the stored int, and onPause reads it
        // back with getIntValue, so every entry in this value array must parse as an int.
        mAutoScrollSize.setEntryValues(R.array.auto_scroll_size_value);

        mAutoScrollTime = (ListPrefView) findViewById(R.id.auto_scroll_time);
        mAutoScrollTime.setTitle(R.string.html_auto_scroll_interval_pref);
        mAutoScrollTime.setButtonText(R.string.html_auto_scroll_interval_pref_btn);
        mAutoScrollTime.setKey("HtmlAutoScrollInterval");
        mAutoScrollTime.setEntries(R.array.auto_scroll_interval);
        mAutoScrollTime.createEntryValues();

        IntentPrefView key = (IntentPrefView) findViewById(R.id.keys);
        key.setTitle(R.string.key_pref);
        key.setButtonText(R.string.key_pref_btn);
        Intent keyIntent = new Intent(this, HtmlKeysPreferenceA.class);
        key.setIntent(keyIntent);

        IntentPrefView gesture = (IntentPrefView) findViewById(R.id.gesture);
        gesture.setTitle(R.string.gesture_pref);
        gesture.setButtonText(R.string.gesture_pref_btn);
        Intent gestureIntent = new Intent(this, HtmlGesturePreferenceA.class);
        gesture.setIntent(gestureIntent);

        IntentPrefView generalPref = (IntentPrefView) findViewById(R.id.general_pref);
        generalPref.setTitle(R.string.general_pref);
        generalPref.setButtonText(R.string.general_pref_btn);
        Intent generalPerfIntent = new Intent(this,
                GeneralPreferenceA.class);
        // These extras are read by GeneralPreferenceA: cache clearing is turned off and full
        // screen is turned on for that screen.
        generalPerfIntent.putExtra("CanClearCache", false);
        generalPerfIntent.putExtra("FullScreen", true);
        // Only this row is also given the activity itself; the key and gesture rows receive just
        // their Intent.
        generalPref.setActivity(this);
        generalPref.setIntent(generalPerfIntent);

        // Makes the hint position view a dependent of the hint window checkbox, and on the next
        // line the screen-off timer a dependent of keep-screen-on.
        mHintWinEnable.addDependence(mHintWinPos);

        mScreenOnPref.addDependence(mScreenOffTime);
    }

    /**
     * Copies stored values into the views. It runs on every resume and after result code 9, so a
     * child screen's changes to mData show up here. The screen-off timer is not set here; it is
     * kept under its own hour and minute keys.
     */
    private void init() {
        mZoomEnable.setValue(mData.mHtmlSettings.mZoomEnable);
        mPageLayoutEnable.setValue(mData.mHtmlSettings.mPageLayoutEnable);
        mFontSizePref.setValue(mData.mHtmlSettings.mFontSize);
        mScreenOriPref.setValue(mData.mGeneralSettings.mScreenOrientation);
        mScreenOnPref.setValue(mData.mGeneralSettings.mEnableScreenOn);
        mFullScreenPref.setValue(mData.mGeneralSettings.mEnableFullScreen);
        mScreenBrightnessPref.setValue(mData.mGeneralSettings.mScreenBrightness);
        mScreenBrightnessStepPref.setValue(mData.mGeneralSettings.mScreenBrightnessStep);
        mHintWinEnable.setValue(mData.mHtmlSettings.mHintWinEnable);
        mHintWinPos.setValue(mData.mHtmlSettings.mHintWinPos);
        mAutoScrollSize.setValue(String.valueOf(mData.mHtmlSettings.mAutoScrollSize));
        mAutoScrollTime.setValue(mData.mHtmlSettings.mAutoScrollInterval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and every return from a child screen, so the views are
        // refilled each time.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Writes each view back into mData on every pause, so leaving for a child screen or
        // finishing both save the current choices.
        mData.mHtmlSettings.mZoomEnable = mZoomEnable.getValue();
        mData.mHtmlSettings.mHintWinEnable = mHintWinEnable.getValue();
        mData.mHtmlSettings.mHintWinPos = mHintWinPos.getIntValue();
        mData.mHtmlSettings.mFontSize = mFontSizePref.getIntValue();
        mData.mHtmlSettings.mAutoScrollSize = mAutoScrollSize.getIntValue();
        mData.mHtmlSettings.mAutoScrollInterval = mAutoScrollTime.getIntValue();

        mData.mGeneralSettings.mScreenBrightness = mScreenBrightnessPref.getValue();
        mData.mGeneralSettings.mEnableScreenOn = mScreenOnPref.getValue();
        mData.mGeneralSettings.mEnableFullScreen = mFullScreenPref.getValue();
        mData.mGeneralSettings.mScreenOrientation = mScreenOriPref.getValue();
        // The currently stored hour is passed in, and the value returned replaces it; the minute
        // is handled the same way on the next line.
        mData.mGeneralSettings.mScreenOffHour = mScreenOffTime.getHour(mData.mGeneralSettings.mScreenOffHour);
        mData.mGeneralSettings.mScreenOffMin = mScreenOffTime.getMinute(mData.mGeneralSettings.mScreenOffMin);
        mData.mGeneralSettings.mScreenBrightnessStep = mScreenBrightnessStepPref.getIntValue();
        // The old value is compared before it is overwritten, so mStream.mNeedReload is set only
        // when page layout really changed. Assigning first would make this check always false and
        // no reload would be flagged.
        if (mData.mHtmlSettings.mPageLayoutEnable != mPageLayoutEnable.getValue()) {
            mData.mStream.mNeedReload = true;
            mData.mHtmlSettings.mPageLayoutEnable = mPageLayoutEnable.getValue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not requestCode. Codes 1 and 2 are passed on to this
        // activity's caller before finishing, so a close requested deeper down unwinds through
        // this screen too. Code 9 refreshes the views and the timer title.
        switch (resultCode) {
        case 1: {
            setResult(resultCode);
            finish();
            break;
        }
        case 2: {
            setResult(resultCode);
            finish();
            break;
        }
        case 9: {
            init();
            mScreenOffTime.setTitle();
            break;
        }
        default:
            break;
        }
        // The base class sees every result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 10 is shared with the custom menu and with both selection handlers.
        menu.add(0, 10, 0, R.string.close_menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(10);
        if (item != null) {
            // The icon is set every time the menu is prepared, using the id held in mData rather
            // than a fixed resource.
            item.setIcon(mData.mCloseWinId);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eat = true;
        switch (item.getItemId()) {
        // Closing from the platform menu finishes without setting a result, unlike the custom menu
        // path, which sets 6.
        case 10: {
            finish();
            break;
        }
        case 11:
            // Result 1 is also the code onActivityResult passes upward, so a parent screen can
            // treat it the same way.
            setResult(1);
            finish();
            break;
        default:
            // Unhandled ids fall through to the base class, and its answer is returned.
            eat = super.onOptionsItemSelected(item);
            break;
        }

        return eat;
    }

    @Override
    protected boolean showOptionMenu() {
        // The custom menu is created once and reused afterwards, so its close item is added only
        // on the first call.
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(10, mData.mCloseWinId,
                    getString(R.string.close_menu));
        }
        mOptionMenuD.show();
        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        boolean eat = true;
        switch (menuID) {
        case 10:
            // The custom menu's close reports 6 to the caller, and id 50 reports 2; any other id
            // returns false so the caller can handle it.
            setResult(6);
            finish();
            break;
        case 50:
            setResult(2);
            finish();
            break;
        default:
            eat = false;
            break;
        }
        return eat;
    }
}
