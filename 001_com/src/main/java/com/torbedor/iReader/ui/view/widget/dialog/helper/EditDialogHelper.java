/*
 * Builds the single-line text inputs used in alert dialogs: an EditText inflated from a layout,
 * capped at a maximum length, sized and padded from dimension resources, with a TextWatcher
 * attached. The getView overloads choose a hint, a limit of 200 unless one is given, and either a
 * caller's watcher or one that shows a toast when the limit is reached.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class EditDialogHelper {

    /**
     * Puts maxLength into the fixed Chinese limit message.
     */
    public static String buildLimitHint(int maxLength) {
        return "最多可输入" + maxLength + "个字哦~";
    }

    /**
     * The layout root must be an EditText or the cast throws. LengthFilter cuts any input past
     * maxLength, so the text never grows longer than the limit.
     */
    public static EditText createEditText(Activity context, CharSequence hint, int maxLength, TextWatcher watcher) {
        EditText input = (EditText) View.inflate(context,
                R.layout.alert_simple_edit_confirm,
                null);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setHint(hint);
        TypedValue typedValue = new TypedValue();
        APP.getResources().getValue(R.dimen.sp_14, typedValue, true);
        // complexToFloat yields the sp_14 number without scaling, and setTextSize(float) reads it
        // as sp.
        input.setTextSize(TypedValue.complexToFloat(typedValue.data));
        int padding12 = APP.getResources().getDimensionPixelSize(R.dimen.dp_12);
        int padding11 = APP.getResources().getDimensionPixelSize(R.dimen.dp_11);
        // dp_12 sets the left and right padding, dp_11 the top and bottom.
        input.setPadding(padding12, padding11, padding12, padding11);
        Util.applyAlertDialogCenterMargin(input);
        input.addTextChangedListener(watcher);
        return input;
    }

    public static EditText createLimitedEditText(Activity context, CharSequence hint, final int maxLength) {
        return createEditText(context, hint, maxLength, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the filter stops at maxLength, this fires on every change that leaves
                // the text full; with maxLength 15, each edit that ends at 15 characters shows the
                // toast again.
                if (s.length() >= maxLength) {
                    APP.showToast(getLimitHint(maxLength));
                }
            }
        });
    }

    public static final int defaultMaxLength = 200;

    public static String getLimitHint(int maxLength) {
        return buildLimitHint(maxLength);
    }

    public static EditText getView(Activity context) {
        return createLimitedEditText(context, null, defaultMaxLength);
    }

    public static EditText getView(Activity context, int maxLength) {
        return createLimitedEditText(context, null, maxLength);
    }

    public static EditText getView(Activity context, String hint) {
        return createLimitedEditText(context, hint, defaultMaxLength);
    }

    public static EditText getView(Activity context, String hint, int maxLength) {
        return createLimitedEditText(context, hint, maxLength);
    }

    /**
     * The caller's watcher takes the place of the limit toast, while the length filter still
     * applies.
     */
    public static EditText getView(Activity context, String hint, TextWatcher watcher) {
        return createEditText(context, hint, defaultMaxLength, watcher);
    }
}
