/*
 * A list preference that draws its row from a custom layout and shows its choices in an appcompat
 * single-choice AlertDialog instead of the framework dialog. The constructors read the custom
 * title, summary and divider flag from styled attributes and set the row layout. onBindView then
 * finds the row's views and pushes those stored values into them. showDialog builds and shows the
 * dialog and keeps it in mDialog, so getDialog and onActivityDestroy can reach it. When a choice
 * is picked, the value is saved and reported through reportStat if the key is one of two
 * reading-progress settings.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import java.lang.reflect.Method;

import app.stat.EventReporter;

public class PreferenceListRightIcon extends ListPreference {
    public Context mContext;
    public View   mContent;
    public TextView mTitleView;
    public TextView mSummaryView;
    public View mLine;
    public String  mTitle;
    public String  mSummary;
    public boolean mShowLine;
    public AlertDialog mDialog;
    public PreferenceListRightIcon(Context context) {
        super(context, null);
        readAttributes(context, null, 0, 0);
    }
    
    public PreferenceListRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public PreferenceListRightIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public PreferenceListRightIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Iterating getIndexCount visits only attributes the XML actually sets, so any attribute
        // left unset keeps its field default: null for the strings and false for the line flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom, defStyleAttr, defStyleRes);
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.PreferenceCustom_customtitle)
                mTitle = a.getString(R.styleable.PreferenceCustom_customtitle);
            else if (attr == R.styleable.PreferenceCustom_summary)
                mSummary = a.getString(attr);
            else if (attr == R.styleable.PreferenceCustom_line)
                mShowLine = a.getBoolean(attr, false);
        }
        // The array is recycled before initLayout runs, because it is not used again and must not
        // be read after recycle.
        a.recycle();
        initLayout(context);
    }
    
    /**
     * Sends a settings-click event only for the progress-show-type and progress-mode keys; an
     * empty value or any other key sends nothing. The dialog title is cast to String, and an empty
     * string is sent when there is none.
     */
    public final void reportStat(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (APP.getString(R.string.setting_key_read_progress_show_type).equals(getKey()) || APP.getString(R.string.setting_key_read_progress_mode).equals(getKey())) {
            EventReporter.reportSettingClick("button", value, "window", getDialogTitle() == null ? "" : (String) getDialogTitle());
        }
    }

    public final void initLayout(Context context) {
        mContext = context;
        // The row layout must contain the item_content, item_title, item_summary and item_line ids
        // that onBindView looks up.
        setLayoutResource(R.layout.preference_list_item);
    }

    public void setLineVisible(boolean visible) {
        // The flag is stored so the next bind can apply it; the view changes right away only when
        // a row is already bound.
        mShowLine = visible;
        if (mLine != null) {
            if (visible)
                mLine.setVisibility(View.VISIBLE);
            else
                mLine.setVisibility(View.GONE);
        }
    }
    
    public void setSummaryText(String summary) {
        // Null or empty text is ignored, so the previous summary stays. Non-empty text also goes
        // to the base summary through super, not through this class's override, so the call does
        // not recurse.
        if (!TextUtils.isEmpty(summary)) {
            mSummary = summary;
            if (mSummaryView != null)
                mSummaryView.setText(mSummary);
            super.setSummary(mSummary);
        }
    }
    
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
            if (mTitleView != null)
                mTitleView.setText(mTitle);
            // The title becomes the dialog title only when no dialog title was set, so an explicit
            // dialog title wins.
            if (getDialogTitle() == null)
                setDialogTitle(mTitle);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // This runs through the destroy-listener registration made in showDialog, and closes a
        // still-open dialog when the activity goes away.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mContent = view.findViewById(R.ViewId.item_content);
        mTitleView = (TextView) view.findViewById(R.ViewId.item_title);
        mSummaryView = (TextView) view.findViewById(R.ViewId.item_summary);
        mLine = view.findViewById(R.ViewId.item_line);
        // Stored values are applied again on every bind, because the row views may be new each
        // time.
        setTitleText(mTitle);
        setSummaryText(mSummary);
        setLineVisible(mShowLine);
        // From API 27 on, the row background and title color are forced to the common theme
        // resources. On older versions the layout's own styling stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mContent.setBackgroundResource(R.drawable.drawable_common_theme_background);
            mTitleView.setTextColor(mContent.getResources().getColor(R.color.color_common_text_primary));
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // The base summary is set even for empty text, but mSummary and the row change only for
        // non-empty text.
        if (!TextUtils.isEmpty(summary))
            setSummaryText(summary.toString());
    }

    @Override
    public CharSequence getSummary() {
        // Returns the stored text rather than the base summary, so the ListPreference formatting
        // of the current entry into the summary does not apply.
        return mSummary;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!TextUtils.isEmpty(title))
            setTitleText(title.toString());
    }

    // 设置字符链表
    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    @Override
    public void showDialog(Bundle state) {
        // Both arrays are needed because a pick maps by index from entries to entryValues.
        if (getEntries() == null || getEntryValues() == null) {
            throw new IllegalStateException("ListPreferenceCompat requires an entries array and an entryValues array.");
        }

        // findIndexOfValue returns -1 when the current value matches no entry, and then no item
        // starts checked.
        int preselect = findIndexOfValue(getValue());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(getDialogTitle()).setMessage(getDialogMessage())
                .setIcon(getDialogIcon()).setNegativeButton(getNegativeButtonText(), null)//
                .setSingleChoiceItems(getEntries(), preselect, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // A pick at index i stores entryValues[i] only when the change listener
                        // accepts it and the preference is persistent, and only then is entries[i]
                        // reported. For example, with entries {Page, Percent} and values {0, 1},
                        // tapping Percent saves "1" and reports "Percent".
                        if (which >= 0 && getEntryValues() != null) {
                            String value = getEntryValues()[which].toString();
                            if (callChangeListener(value)) {
                                if (isPersistent()) {
                                    setValue(value);
                                    if (getEntries() != null && getEntries().length > which) {
                                        reportStat((String) getEntries()[which]);
                                    }
                                }
                            }
                        }
                        // The dialog closes 100 ms later on the main handler, whether or not the
                        // value was accepted.
                        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 100);
                    }
                });

        View contentView = onCreateDialogView();
        // A custom dialog view, when onCreateDialogView returns one, is bound and used; otherwise
        // the dialog message is set.
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(getDialogMessage());
        }
        final PreferenceManager preferenceManager = getPreferenceManager();
        // Register through the hidden API so the dialog is dismissed when the activity is destroyed
        try {
            Class<?> mClass = preferenceManager.getClass();
            // The method is looked up on the manager's runtime class. Any failure is only logged,
            // and the dialog still shows without the destroy hook.
            Method mRegister = mClass.getDeclaredMethod("registerOnActivityDestroyListener", new Class[] { PreferenceManager.OnActivityDestroyListener.class });
            mRegister.setAccessible(true);
            mRegister.invoke(preferenceManager, this);
        } catch (Exception e) {
            LOG.e(e);
        }
        mDialog = builder.create();
        // Button colors, night styling and screen styling are applied once the dialog is shown,
        // when its buttons and window exist.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialogController.buildButtonColor(getDialogOf(PreferenceListRightIcon.this), R.color.colorAccent, R.color.colorAccent, false);
                AlertDialogController.buildAlertNight(getDialogOf(PreferenceListRightIcon.this));
                AlertDialogController.buildAlertScreen(getDialogOf(PreferenceListRightIcon.this));
            }
        });
        // A saved bundle from an earlier showing restores the dialog's own view state before it is
        // shown.
        if (state != null) {
            mDialog.onRestoreInstanceState(state);
        }
        mDialog.show();
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * These static helpers give other code access to the dialog, to reportStat and to the
     * protected callChangeListener.
     */
    public static AlertDialog getDialogOf(PreferenceListRightIcon mPrenderListRightIcon) {
        return mPrenderListRightIcon.mDialog;
    }
    
    public static void reportStatOf(PreferenceListRightIcon mPrenderListRightIcon, String value) {
        mPrenderListRightIcon.reportStat(value);
    }
    
    public static boolean callChangeListenerOf(PreferenceListRightIcon mPrenderListRightIcon, Object newValue) {
        return mPrenderListRightIcon.callChangeListener(newValue);
    }
}
