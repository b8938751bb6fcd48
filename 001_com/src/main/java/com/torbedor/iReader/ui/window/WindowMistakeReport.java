/*
 * A popup that lets the reader tick one or more book error categories and submit them.
 * `showWindow` shows it at once, while `postShowWindow` hands it to the base class's `postShow`;
 * both first store the activity in a weak reference. `show()` builds a fresh layout and clears any
 * earlier selection. It then wires the checkboxes through `initViews` and opens a `ZYDialog` that
 * cannot be cancelled. Each checkbox change adds or removes an entry in `selectedErrors`, and the
 * submit button stays enabled only while that map holds at least one entry. A nested adapter turns
 * a JSON array of strings into list rows.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.popup.FragmentPopup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.stat.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;

import app.util5.DisplayUtil;
import app.util2.StringUtil;

public class WindowMistakeReport extends FragmentPopup<BaseFragment> {
    //类型，表示字体错误
    public final int typeFont = 0;

    //表示内容不符
    public final int typeContent = 1;

    //表示章节错乱
    public final int typeChapSort = 2;

    //表示有广告
    public final int typeStyle = 3;

    /**
     * Code 4; its checkbox records the label from the `book_error_contentTitle` string resource.
     */
    public final int typeImage = 4;

    public final int typeExtraSix = 6;

    public final int typeExtraSeven = 7;


    /**
     * Code 5 is declared after 6 and 7, so the numbers do not follow declaration order; these
     * numbers, as strings, are the keys passed to the submit listener.
     */
    public final int typeOther = 5;
    /**
     * Non-null only between `show()` and `dismiss()`; `isShowing()` depends on it.
     */
    public ZYDialog dialog;
    //提交按钮
    public Button submitButton;

    /**
     * Maps a type code string to its localized label. The keys go to the submit listener and the
     * values go to the event tracker. It is cleared on every `show()`.
     */
    public HashMap<String, String> selectedErrors = new HashMap<>();

    /**
     * Tracks the labels, then passes the comma-joined codes to the listener before closing. The
     * button is disabled while nothing is ticked, so the listener normally receives a non-empty
     * string.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackCorrectionWindow("提交", getSelectedValues());
            if (submitListener != null) {
                submitListener.onSubmit(getSelectedKeys());
            }
            // Once `postShowWindow` has been used, closing goes through the base class's
            // `postDismiss` instead of dismissing the dialog directly.
            if (needsPostDismiss(WindowMistakeReport.this)) {
                postDismiss();
            } else {
                dismiss();
            }
        }
    };

    //关闭按钮
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackCorrectionWindow("关闭", getSelectedValues());
            if (needsPostDismiss(WindowMistakeReport.this)) {
                postDismiss();
            } else {
                dismiss();
            }
        }
    };

    /**
     * Read by `show()`, which returns without showing anything if the activity has already been
     * collected.
     */
    public WeakReference<Activity> activityRef;

    public onSubmitListener submitListener;

    public OnDismissListener dismissListener;

    /**
     * Set to true only by `postShowWindow`, and nothing in this class resets it to false.
     */
    public boolean dismissDeferred;

    public WindowMistakeReport(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean canShow() {
        // Refuses to show while a dialog is already visible, so a second request does not stack a
        // duplicate.
        return !isShowing();
    }

    /**
     * Notifies the dismiss listener even if the dialog is already null. It then clears the dialog
     * so that `isShowing()` returns false.
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        dialog = null;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Fixed priority value reported to the popup base class.
     */
    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void postDismiss() {
        super.postDismiss();
    }

    @Override
    public void postShow() {
        super.postShow();
    }

    private static boolean needsPostDismiss(WindowMistakeReport report) {
        return report.dismissDeferred;
    }

    /**
     * Labels come out in hash map iteration order, not in the order the boxes were ticked.
     */
    public final List<String> getSelectedValues() {
        Iterator<String> it = selectedErrors.keySet().iterator();
        List<String> values = new ArrayList<>();
        while (it.hasNext()) {
            values.add(selectedErrors.get(it.next()));
        }
        return values;
    }

    /**
     * Joins the codes with commas and no trailing separator. For example, with font and other
     * ticked, the keys "0" and "5" give "0,5" or "5,0", depending on map iteration order.
     */
    public final String getSelectedKeys() {
        Iterator<String> it = selectedErrors.keySet().iterator();
        StringBuilder keys = new StringBuilder();
        while (it.hasNext()) {
            if (keys.length() == 0) {
                keys.append(it.next());
            } else {
                keys.append("," + it.next());
            }
        }
        return keys.toString();
    }

    /**
     * Must run on each freshly inflated view, because it assigns the `submitButton` field that
     * `updateSubmitState` reads.
     */
    public final void initViews(View rootView) {
        NightShadowLinearLayout container = rootView.findViewById(R.ViewId.ll_mistake_window);
        ImageView close = rootView.findViewById(R.ViewId.iv_mistake_close);
        submitButton = rootView.findViewById(R.ViewId.btn_mistake_submit);
        submitButton.setOnClickListener(submitClickListener);
        close.setOnClickListener(closeClickListener);
        // In landscape, the side padding is 30dp converted to pixels, or the horizontal display
        // inset if that is larger. Top padding becomes 0 and bottom padding is kept.
        if(!APP.isScreenPortrait){
            int padding = Util.dipToPixel2(30);
            int paddingBottom = container.getPaddingBottom();
            if(DisplayUtil.getHorizontalInset()>padding){
                padding = DisplayUtil.getHorizontalInset();
            }
            container.setPadding(padding,0,padding,paddingBottom);
        }
        // Each checkbox toggles exactly one code through `updateSelection`. The label is read from
        // resources at the moment the box changes.
        CompoundButton checkboxFont = (AppCompatCheckBox) rootView.findViewById(R.ViewId.cb_mistake_font);
        CompoundButton checkboxContent = (AppCompatCheckBox) rootView.findViewById(R.ViewId.cb_mistake_content);
        CompoundButton checkboxChapSort = (AppCompatCheckBox) rootView.findViewById(R.ViewId.cb_mistake_chapSort);
        CompoundButton checkboxStyle = (AppCompatCheckBox) rootView.findViewById(R.ViewId.cb_mistake_style);
        CompoundButton checkboxImage = (AppCompatCheckBox) rootView.findViewById(R.ViewId.cb_mistake_image);
        CompoundButton checkboxOther = (AppCompatCheckBox) rootView.findViewById(R.ViewId.cb_mistake_other);
        checkboxFont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection(isChecked, String.valueOf(typeFont), APP.getString(R.string.book_error_font));
            }
        });
        checkboxContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection(isChecked, String.valueOf(typeContent), APP.getString(R.string.book_error_content));
            }
        });
        checkboxChapSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection(isChecked, String.valueOf(typeChapSort), APP.getString(R.string.book_error_chapSort));
            }
        });
        checkboxStyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection(isChecked, String.valueOf(typeStyle), APP.getString(R.string.book_error_ad));
            }
        });
        checkboxImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection(isChecked, String.valueOf(typeImage), APP.getString(R.string.book_error_contentTitle));
            }
        });
        checkboxOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection(isChecked, String.valueOf(typeOther), APP.getString(R.string.book_error_other));
            }
        });
        // The map was cleared in `show()` before this call, so a newly shown window starts with
        // submit disabled.
        updateSubmitState();
    }

    /**
     * Does nothing until `initViews` has assigned the button.
     */
    public final void updateSubmitState() {
        if (submitButton != null) {
            if (selectedErrors.size() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * Ticking again overwrites the same key with the same label, and removing a key that is absent
     * changes nothing. Either way the button state is recomputed.
     */
    public final void updateSelection(boolean selected, String type, String name) {
        if (selected) {
            selectedErrors.put(type, name);
        } else {
            selectedErrors.remove(type);
        }
        updateSubmitState();
    }

    /**
     * A null activity is ignored. Otherwise the activity is stored and the close path is switched
     * to `postDismiss` before queuing through the base class.
     */
    public void postShowWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        dismissDeferred = true;
        postShow();
    }

    public void setOnSubmitListener(onSubmitListener listener) {
        submitListener = listener;
    }

    public interface onSubmitListener {
        void onSubmit(String selectedErrorKeys);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Expects `activityRef` to have been assigned by `showWindow` or `postShowWindow` beforehand.
     */
    @Override
    public void show() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Clearing before `initViews` means a reopened window never carries over ticks from a
        // previous display.
        selectedErrors.clear();
        View view = View.inflate(activity, R.layout.window_mistake_report, null);
        initViews(view);
        // Back presses and outside touches cannot close the dialog. It closes only through the
        // close or submit buttons, and both run the dismiss path that notifies `dismissListener`.
        dialog = ZYDialog.newDialog(activity)
                .setTheme(R.style.DialogYesDimEnabled)
                .setSupportDiffScreen(true)
                .setRootView(view)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false).create();
        dialog.show();
        EventTracker.showCorrectionWindowExpose();
    }

    /**
     * Rejects destroyed or finishing activities and shows immediately. It leaves `dismissDeferred`
     * as it was.
     */
    public void showWindow(Activity activity) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        show();
    }

    /**
     * List adapter showing one text row per non-empty string from a JSON array.
     */
    public static class TextBaseAdapter extends BaseAdapter {

        public ArrayList<String> items = null;

        public TextBaseAdapter(JSONArray array) {
            // A null array yields an empty list rather than an exception.
            int length = array == null ? 0 : array.length();
            items = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                try {
                    String item = array.getString(i);
                    // Empty strings are skipped, and entries that throw `JSONException` are logged
                    // and skipped, so row positions are compacted. For example, ["a","","b"] gives
                    // two rows, "a" and "b".
                    if (!StringUtil.isEmpty(item)) {
                        this.items.add(item);
                    }
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }

        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? "" : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String str = (String) getItem(position);
            TextView texView = null;
            // A new row is inflated and its `TextView` is looked up. A recycled row reuses the
            // `TextView` saved in its tag, which is stored again on every call.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.soft_update_des_item, null);
                texView = (TextView) convertView.findViewById(R.ViewId.soft_update_des);
            } else {
                texView = (TextView) convertView.getTag();
            }
            texView.setText(str);
            convertView.setTag(texView);
            return convertView;
        }
    }
}
