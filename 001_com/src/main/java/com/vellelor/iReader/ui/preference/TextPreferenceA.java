/*
 * Activity for the reading-screen settings, which links each view in the layout to a stored
 * setting or to another settings screen. onCreate finds every preference view in the layout and
 * gives it a title, storage key, choice list or target Intent, then links views that depend on
 * others. onResume calls init to copy the current values from the shared mData settings objects
 * into the views, and onPause copies the views back into mData.mTextSettings and
 * mData.mGeneralSettings. Result codes from child screens and choices in either menu decide
 * whether this screen closes and hands a code to its caller, or reloads its values.
 */
package com.vellelor.iReader.ui.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.IntentPrefView;
import com.vellelor.iReader.ui.extension.preference.ListPrefView;
import com.vellelor.iReader.ui.extension.preference.PreferenceView;
import com.vellelor.iReader.ui.extension.preference.SeekBarPrefView;
import com.vellelor.iReader.ui.extension.preference.SelectPrefView;
import com.vellelor.iReader.ui.extension.preference.TimePickerPrefView;

/**
 * Fields hold the views that init and onPause read and write. Views that only open another screen
 * stay as locals in onCreate, because nothing reads them after setup.
 */
public class TextPreferenceA extends AbsActivity {

    SelectPrefView mScreenOriPref;
    CheckPrefView mScreenOnPref;
    TimePickerPrefView mScreenOffTime;
    ListPrefView mScreenBrightnessStepPref;
    CheckPrefView mFullScreenPref;

    CheckPrefView mIsShowBlankLine;
    CheckPrefView mIsLineIndent;
    ListPrefView mLineIndentType;
    ListPrefView mLineIndentCount;
    CheckPrefView mShowLastLine;
    CheckPrefView mEnableBrightnessCtrl;

    CheckPrefView mPageSeparator;
    ListPrefView mPageTurningEffect;
    ListPrefView mPageTurningTime;
    CheckPrefView mPageTurningContinue;

    CheckPrefView mAutoScrollCoverMode;
    ListPrefView mAutoScrollMode;
    SeekBarPrefView mAutoScrollInterval;
    ListPrefView mAutoScrollPixels;
    ListPrefView mAutoScrollIntervalStep;

    IntentPrefView mInforBarPref;

    IntentPrefView mGeneralPref;

    public TextPreferenceA() {
        // Set in the constructor, so the flag already holds before super.onCreate or any other
        // inherited lifecycle method runs.
        mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Android requires window features to be requested before content is added, so this comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.textpreference);
        // mData is filled here once per creation. The views are not given values until init runs
        // from onResume, which always follows onCreate.
        mData.loadData(this, false);

        // font style
        IntentPrefView _fontStyle = (IntentPrefView) findViewById(R.id.font_style);
        _fontStyle.setTitle(R.string.txt_font_pref);
        _fontStyle.setButtonText(R.string.txt_font_pref_btn);
        Intent _intent = new Intent(this, TextFontPreferenceA.class);
        _fontStyle.setIntent(_intent);

        IntentPrefView _fontColor = (IntentPrefView) findViewById(R.id.font_color);
        _fontColor.setTitle(R.string.txt_day_theme_pref);
        _fontColor.setButtonText(R.string.txt_day_theme_pref_btn);
        _intent = new Intent(this, TextDayNightThemePreferenceA.class);
        // One activity class serves both themes. The boolean extra (true here, false for the next
        // view) tells it which theme's settings to edit.
        _intent.putExtra("IsDayTheme", true);
        _fontColor.setIntent(_intent);

        IntentPrefView _fontShadow = (IntentPrefView) findViewById(R.id.font_shadow);
        _fontShadow.setTitle(R.string.txt_night_theme_pref);
        _fontShadow.setButtonText(R.string.txt_night_theme_pref_btn);
        _intent = new Intent(this, TextDayNightThemePreferenceA.class);
        _intent.putExtra("IsDayTheme", false);
        _fontShadow.setIntent(_intent);

        // screen ori
        mScreenOriPref = (SelectPrefView) findViewById(R.id.screen_ori);
        mScreenOriPref.setTitle(R.string.screen_orienation_pref);
        mScreenOriPref.setSelector(R.array.screen_ori_menu);
        mScreenOriPref.setKey("ScreenOrientation");
        mScreenOriPref.setSaveMode(1);

        // screen on pref
        mScreenOnPref = (CheckPrefView) findViewById(R.id.screen_on);
        mScreenOnPref.setTitle(R.string.screen_keep_on_pref);
        mScreenOnPref.setKey("KeepScreenOn");

        //screen off timer
        mScreenOffTime = (TimePickerPrefView) findViewById(R.id.screen_off_timer);
        // The off time is stored under two separate keys, one for the hour and one for the minute.
        // onPause reads them back with two separate getters.
        mScreenOffTime.setHourKey("ScreenOffHourKey");
        mScreenOffTime.setMinuteKey("ScreenOffMinKey");
        mScreenOffTime.setTitle(R.string.screen_off_timer_pref);
        mScreenOffTime.setButtonText(R.string.screen_off_timer_btn_pref);

        //screen brightness step pref
        mScreenBrightnessStepPref = (ListPrefView) findViewById(R.id.brightness_step);
        mScreenBrightnessStepPref.setTitle(R.string.brightness_adjust_step_pref);
        mScreenBrightnessStepPref.setButtonText(R.string.brightness_adjust_step_pref_btn);
        mScreenBrightnessStepPref.setKey("ScreenBrightnessStep");
        mScreenBrightnessStepPref.setEntries(R.array.screen_brightness_step);
        // Values come from createEntryValues. The mode, effect and indent lists below use
        // createEntryValuesByOrder instead. Either way, onPause reads the selection back as an int
        // through getIntValue.
        mScreenBrightnessStepPref.createEntryValues();

        //full screen pref
        mFullScreenPref = (CheckPrefView) findViewById(R.id.full_screen);
        mFullScreenPref.setTitle(R.string.full_screen_pref);
        mFullScreenPref.setKey("FullScreenEnable");

        // infobar setting pref
        mInforBarPref = (IntentPrefView) findViewById(R.id.inforbar_pref);
        mInforBarPref.setTitle(R.string.inforbar_setting_pref);
        mInforBarPref.setButtonText(R.string.inforbar_setting_pref_btn);
        Intent inforbarIntent = new Intent(this, InforBarPreferenceA.class);
        mInforBarPref.setIntent(inforbarIntent);

        // Auto Scroll cover mode
        mAutoScrollCoverMode = (CheckPrefView) findViewById(R.id.autoscroll_cover);
        mAutoScrollCoverMode.setTitle(R.string.txt_autoscroll_cover_pref);
        mAutoScrollCoverMode.setKey("TextAutoScrollCover");

        // Auto Scroll mode
        mAutoScrollMode = (ListPrefView) findViewById(R.id.autoscroll_mode);
        mAutoScrollMode.setTitle(R.string.txt_autoscroll_mode_pref);
        mAutoScrollMode.setButtonText(R.string.txt_autoscroll_mode_pref_btn);
        mAutoScrollMode.setKey("TextAutoScrollMode");
        mAutoScrollMode.setEntries(R.array.txt_autoscroll_mode);
        // Values are built from the entry order, so the stored mode is a position index. The
        // change listener relies on this when it parses the new value and compares it with 0.
        mAutoScrollMode.createEntryValuesByOrder();
        // The listener only fires when the user changes the mode. init applies the same rule
        // itself for the value loaded on resume.
        mAutoScrollMode.setPrefChangeListener(mAutoScrollModeChangeListener);

        // Auto Scroll interval
        mAutoScrollInterval = (SeekBarPrefView) findViewById(R.id.autoscroll_interval);
        mAutoScrollInterval.setTitle(R.string.txt_autoscroll_interval_pref);
        mAutoScrollInterval.setButtonText(R.string.txt_autoscroll_interval_pref_btn);
        mAutoScrollInterval.setDialogTitle(R.string.autoscroll_interval_pref);
        mAutoScrollInterval.setPrefix(R.string.autoscroll_interval_prefix);
        mAutoScrollInterval.setFactor(50);
        // The seek bar range runs from setMin(1) up to 20 * 60 = 1200.
        mAutoScrollInterval.setMax(20 * 60);
        mAutoScrollInterval.setMin(1);
        mAutoScrollInterval.setKey("TextAutoScrollInterval");

        // Auto Scroll pixels
        mAutoScrollPixels = (ListPrefView) findViewById(R.id.autoscroll_pixels);
        mAutoScrollPixels.setTitle(R.string.txt_autoscroll_pixels_pref);
        mAutoScrollPixels.setButtonText(R.string.txt_autoscroll_pixels_pref_btn);
        mAutoScrollPixels.setKey("TextAutoScrollPixels");
        mAutoScrollPixels.setEntries(R.array.txt_autoscroll_pixels);
        mAutoScrollPixels.createEntryValues();

        // Auto Scroll interval step
        mAutoScrollIntervalStep = (ListPrefView) findViewById(R.id.autoscroll_interval_step);
        mAutoScrollIntervalStep.setTitle(R.string.txt_autoscroll_interval_step_pref);
        mAutoScrollIntervalStep.setButtonText(R.string.txt_autoscroll_interval_step_pref_btn);
        mAutoScrollIntervalStep.setKey("TextAutoScrollIntervalStep");
        mAutoScrollIntervalStep.setEntries(R.array.txt_autoscroll_interval_step);
        mAutoScrollIntervalStep.createEntryValues();

        // Page Turning Effect
        mPageTurningEffect = (ListPrefView) findViewById(R.id.page_turning_effect);
        mPageTurningEffect.setTitle(R.string.txt_page_turning_effect_pref);
        mPageTurningEffect.setButtonText(R.string.txt_page_turning_effect_pref_btn);
        mPageTurningEffect.setKey("TextPageTurningEffect");
        mPageTurningEffect.setEntries(R.array.page_effect);
        mPageTurningEffect.createEntryValuesByOrder();


        // Page Turning Time
        mPageTurningTime = (ListPrefView) findViewById(R.id.page_turning_time);
        mPageTurningTime.setTitle(R.string.txt_page_turning_time_pref);
        mPageTurningTime.setButtonText(R.string.txt_page_turning_time_pref_btn);
        mPageTurningTime.setKey("TextPageTurningTime");
        mPageTurningTime.setEntries(R.array.page_turning_time);
        mPageTurningTime.createEntryValues();

        // Page Turning Continue
        mPageTurningContinue = (CheckPrefView) findViewById(R.id.continue_page_turning);
        mPageTurningContinue.setTitle(R.string.txt_is_page_turning_continue_pref);
        mPageTurningContinue.setKey("TextIsPageTurningContinue");

        // Page separator
        mPageSeparator = (CheckPrefView) findViewById(R.id.page_separator);
        mPageSeparator.setTitle(R.string.txt_show_page_sperator_pref);
        mPageSeparator.setKey("TextPageSeparator");
        // Hidden from the user, but init still loads its value and onPause still saves it. The
        // stored value therefore passes through this screen unchanged.
        mPageSeparator.setVisibility(View.GONE);

        // is show blank lines
        mIsShowBlankLine = (CheckPrefView) findViewById(R.id.compress_blank_line);
        // No key is set for this view. Its shown value comes only from init, and onPause copies it
        // back into mIsShowBlankLines.
        mIsShowBlankLine.setTitle(R.string.txt_is_show_blank_line_pref);

        // is line indent
        mIsLineIndent = (CheckPrefView) findViewById(R.id.line_indent);
        mIsLineIndent.setTitle(R.string.txt_is_line_indent_pref);
        mIsLineIndent.setKey("TextIsLineIndent");

        // line indent type
        mLineIndentType = (ListPrefView) findViewById(R.id.line_indent_type);
        mLineIndentType.setTitle(R.string.txt_line_indent_type_pref);
        mLineIndentType.setButtonText(R.string.txt_line_indent_type_pref_btn);
        mLineIndentType.setKey("TextLineIndentType");
        mLineIndentType.setEntries(R.array.line_indent_type);
        mLineIndentType.createEntryValuesByOrder();

        // line indent count
        mLineIndentCount = (ListPrefView) findViewById(R.id.line_indent_count);
        mLineIndentCount.setTitle(R.string.txt_line_indent_count_pref);
        mLineIndentCount.setButtonText(R.string.txt_line_indent_count_pref_btn);
        mLineIndentCount.setKey("TextLineIndentCount");
        mLineIndentCount.setEntries(R.array.line_indent_count);
        mLineIndentCount.createEntryValuesByOrder();

        // show last line of prePage
        mShowLastLine = (CheckPrefView) findViewById(R.id.show_last_line);
        mShowLastLine.setTitle(R.string.txt_show_last_line_pref);
        mShowLastLine.setKey("TextShowLastLineOfPrePage");

        // key pref
        IntentPrefView _key = (IntentPrefView) findViewById(R.id.keys);
        _key.setTitle(R.string.key_pref);
        _key.setButtonText(R.string.key_pref_btn);
        _intent = new Intent(this, TextKeysPreferenceA.class);
        _key.setIntent(_intent);

        // gesture pref
        IntentPrefView _gesture = (IntentPrefView) findViewById(R.id.gesture);
        _gesture.setTitle(R.string.gesture_pref);
        _gesture.setButtonText(R.string.gesture_pref_btn);
        _intent = new Intent(this, TextGesturePreferenceA.class);
        _gesture.setIntent(_intent);

        // general pref
        mGeneralPref = (IntentPrefView) findViewById(R.id.general_pref);
        mGeneralPref.setTitle(R.string.general_pref);
        mGeneralPref.setButtonText(R.string.general_pref_btn);
        Intent _generalSetting = new Intent(this, GeneralPreferenceA.class);
        // The general screen is told that clearing the cache is not available from here and that
        // it should run full screen.
        _generalSetting.putExtra("CanClearCache", false);
        _generalSetting.putExtra("FullScreen", true);
        // Only this intent view is also given the activity itself, in addition to its Intent.
        mGeneralPref.setActivity(this);
        mGeneralPref.setIntent(_generalSetting);

        // link preference
        mIsLineIndent.addDependence(mLineIndentType);
        mIsLineIndent.addDependence(mLineIndentCount);

        mScreenOnPref.addDependence(mScreenOffTime);

    }

    // //////////////////////////////////////////////////
    // Application Methods
    // //////////////////////////////////////////////////

    private void init() {

        mScreenOnPref.setValue(mData.mGeneralSettings.mEnableScreenOn);

        mFullScreenPref.setValue(mData.mGeneralSettings.mEnableFullScreen);

        mScreenOriPref.setValue(mData.mGeneralSettings.mScreenOrientation);

        mAutoScrollMode.setValue(mData.mTextSettings.mAutoScrollMode);
        mAutoScrollCoverMode.setValue(mData.mTextSettings.mAutoScrollCoverMode);
        mAutoScrollInterval.setValue(mData.mTextSettings.mAutoScrollInterval);
        mAutoScrollPixels.setValue(mData.mTextSettings.mAutoScrollPixels);
        // Matches the change listener: pixel steps are enabled only while the auto scroll mode is
        // 0.
        mAutoScrollPixels.setEnabled(mData.mTextSettings.mAutoScrollMode == 0);
        mAutoScrollIntervalStep.setValue(mData.mTextSettings.mAutoScrollIntervalStep);

        mPageTurningEffect
                .setValue(new Integer(mData.mTextSettings.mPageTurningEffect).toString());
        mPageTurningTime
                .setValue(new Integer(mData.mTextSettings.mPageTurningTime).toString());
        mPageTurningContinue.setValue(mData.mTextSettings.mIsPageTurningContinue);

        mPageSeparator.setValue(mData.mTextSettings.mPageSeparator);
        mShowLastLine.setValue(mData.mTextSettings.mShowLastLineOfPrePage);

        mIsShowBlankLine.setValue(mData.mTextSettings.mIsShowBlankLines);
        mIsLineIndent.setValue(mData.mTextSettings.mIsLineIndent);
        mScreenBrightnessStepPref.setValue(mData.mGeneralSettings.mScreenBrightnessStep);

        mLineIndentCount
                .setValue(new Integer(mData.mTextSettings.mLineIndentCount).toString());
        mLineIndentType.setValue(new Integer(mData.mTextSettings.mLineIndentType).toString());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Values are re-read every time the screen becomes visible, including on return from a
        // child settings screen, so changes made there show up here.
        init();
    }

    @Override
    protected void onPause() {
        // Copies each view's value back into the two settings objects in mData. No storage call is
        // made in this method; it only updates those fields.
        super.onPause();
        mData.mTextSettings.mPageTurningTime = mPageTurningTime.getIntValue();
        mData.mTextSettings.mPageTurningEffect = mPageTurningEffect.getIntValue();
        mData.mTextSettings.mPageSeparator = mPageSeparator.getValue();
        mData.mTextSettings.mShowLastLineOfPrePage = mShowLastLine.getValue();
        mData.mTextSettings.mAutoScrollMode = mAutoScrollMode.getIntValue();
        mData.mTextSettings.mAutoScrollCoverMode = mAutoScrollCoverMode.getValue();
        mData.mTextSettings.mAutoScrollInterval = mAutoScrollInterval.getValue();
        mData.mTextSettings.mAutoScrollPixels = mAutoScrollPixels.getIntValue();
        mData.mTextSettings.mAutoScrollIntervalStep = mAutoScrollIntervalStep.getIntValue();

        mData.mTextSettings.mIsShowBlankLines = mIsShowBlankLine.getValue();
        mData.mTextSettings.mIsLineIndent = mIsLineIndent.getValue();
        mData.mTextSettings.mLineIndentType = mLineIndentType.getIntValue();
        mData.mTextSettings.mLineIndentCount = mLineIndentCount.getIntValue();
        mData.mTextSettings.mIsPageTurningContinue = mPageTurningContinue.getValue();

        mData.mGeneralSettings.mEnableScreenOn = mScreenOnPref.getValue();
        mData.mGeneralSettings.mEnableFullScreen = mFullScreenPref.getValue();
        mData.mGeneralSettings.mScreenOrientation = mScreenOriPref.getValue();
        mData.mGeneralSettings.mScreenBrightnessStep = mScreenBrightnessStepPref.getIntValue();

        // Hour and minute are read separately, and each getter is passed the value already in
        // mData as its argument.
        mData.mGeneralSettings.mScreenOffHour = mScreenOffTime.getHour(mData.mGeneralSettings.mScreenOffHour);
        mData.mGeneralSettings.mScreenOffMin = mScreenOffTime
                .getMinute(mData.mGeneralSettings.mScreenOffMin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 are passed on unchanged to this screen's caller before it closes, so a
        // close request from a child screen travels up the chain. Code 9 reloads the views.
        // onActivityResult runs before onResume, so init will run once more right after this.
        switch (resultCode) {
            case 1:
                setResult(resultCode);
                finish();
                break;
            case 2:
                setResult(resultCode);
                finish();
                break;
            case 9:
                init();
                // Called with no argument, this refreshes the timer's title so it shows the off
                // time just reloaded by init.
                mScreenOffTime.setTitle(); // update title
                break;
            default:
                break;
        }
        // The superclass is called after the switch, whichever case matched, including the ones
        // that call finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // //////////////////////////////////////////////////
    // Menu Event Listeners
    // //////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Menu.FIRST + 9 is the close item's id. onPrepareOptionsMenu, onOptionsItemSelected,
        // showOptionMenu and onOptionMenuSelected all use the same id.
        menu.add(0, Menu.FIRST + 9, 0, R.string.close_menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem m = menu.findItem(Menu.FIRST + 9);
        if (m != null) {
            // The icon is applied each time the menu is prepared, from the resource id held in
            // mData.mCloseWinId. The null check covers a menu in which the item is not found.
            m.setIcon(mData.mCloseWinId);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case Menu.FIRST + 9:
                // Closing from the system menu sets no result, unlike closing from the option
                // dialog, which sets 6.
                finish();
                result = true;
                break;
            // This id finishes with result 1, the same code that is passed on when a child screen
            // returns 1.
            case Menu.FIRST + 10:
                setResult(1);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // //////////////////////////////////////////////////
    // Option Menu Dialog
    // //////////////////////////////////////////////////

    @Override
    protected boolean showOptionMenu() {
        // The dialog is built on first use with its single close entry, then reused on every later
        // call.
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(Menu.FIRST + 9, mData.mCloseWinId,
                    getString(R.string.close_menu));
        }
        mOptionMenuD.show();
        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int id) {
        boolean result = true;
        switch (id) {
            case Menu.FIRST + 9:
                // Closing through the dialog reports result 6 to the caller. Id 50 reports result
                // 2, the same code passed on when a child screen returns 2.
                setResult(6);
                finish();
                break;
            case 50:
                setResult(2);
                finish();
                break;
            default:
                // Returning false tells the caller that this id was not handled here.
                result = false;
                break;
        }
        return result;
    }


    ///////// listeners ////////

    // Pixel step only applies to auto scroll mode 0
    PreferenceView.OnPreferenceChangeListener mAutoScrollModeChangeListener =
            new PreferenceView.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(PreferenceView view, Object newVal) {
                    // The new value arrives as a String holding the order index, for example "0".
                    // Parsing it fails with NumberFormatException if it is not a number.
                    int mode = Integer.parseInt((String) newVal);
                    mAutoScrollPixels.setEnabled(mode == 0);
                    // Returning true accepts the change. Only the enabled state of the pixel list
                    // changes here; the new mode is saved later in onPause.
                    return true;
                }
            };

}
