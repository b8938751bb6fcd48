/*
 * Builds two bookshelf confirmation dialogs on ButtonsDialog: one asking for a new folder name and
 * one confirming a delete with a checkbox option. Each method inflates its content view, hooks a
 * button listener that reports the choice to the caller's callback and dismisses the dialog, then
 * hands button tags and colours to showItems before show(). Callers reach it through a lazily
 * created shared instance.
 */
package q8;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import callback.InputCallback;

import nd.ButtonsDialog;
import nd.DialogCancelListener;

public class ShelfDialogHelper {

    public static ShelfDialogHelper instance;

    /**
     * Creates the shared helper on the first call and returns the stored one once it is set.
     */
    public static ShelfDialogHelper getInstance() {
        ShelfDialogHelper helper = instance;
        if (helper == null) {
            synchronized (ShelfDialogHelper.class) {
                instance = new ShelfDialogHelper();
                return instance;
            }
        }
        return helper;
    }

    /**
     * Reports onResult(1, name) for a confirmed non-blank name and onResult(2, null) for the other
     * button; a null listener just gets nothing.
     */
    public void showFolderDialog(Activity context, int themeId, String title, InputCallback listener) {
        final ButtonsDialog dialog = new ButtonsDialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AppCompatEditText editText = (AppCompatEditText) inflater.inflate(R.layout.new_classify, null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows a hint toast after every edit that leaves 10 or more characters; the text
                // itself is not shortened here.
                if (s.length() >= 10) {
                    APP.showToast(R.string.search_input_limit);
                }
            }
        });
        dialog.setContent(editText);
        dialog.setTitleText(title);
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View v, CharSequence clickText, int clickPosition, Object clickTag) {
                // Hides the keyboard before acting on either button.
                UiUtil.hideVirtualKeyboard(dialog.getContext(), editText);
                // The tag is cast to boolean, matching the Boolean values passed to showItems;
                // true is handled as confirm.
                if ((boolean) clickTag) {
                    String newFolder = editText.getText().toString();
                    // A blank or whitespace-only name shows a toast and returns before dismiss, so
                    // the dialog stays open for another try; an accepted name is passed on
                    // untrimmed.
                    if (TextUtils.isEmpty(newFolder)||TextUtils.isEmpty(newFolder.trim())) {
                        APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
                        return;
                    }
                    if (listener != null) {
                        listener.onResult(1, newFolder);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(2, null);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.showItems(themeId,
                new Boolean[]{false, true},
                APP.getResources().getColor(R.color.color_font_default_title_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.show();
    }

    public void showDeleteDialog(Context context, int theme, String title, String checkboxTitle, ListenerDialogEvent listener) {
        // Delegates with the checkbox initially unchecked.
        showDeleteDialog(context, theme, title, checkboxTitle, listener,false);
    }

    public void showDeleteDialog(Context context, int theme, String title, String  checkboxTitle, ListenerDialogEvent listener,  boolean checked) {
        final ButtonsDialog dialog = new ButtonsDialog(context);
        // A null context falls back to the application context for inflating the layout only; the
        // dialog itself still gets the given context.
        final ViewGroup contentView = (ViewGroup) ((LayoutInflater.from(context == null ? APP.getAppContext() : context)).inflate(R.layout.alert_delete_base, null));
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.delete_source_checkbox);
        checkBox.setChecked(checked);
        TextView show = contentView.findViewById(R.id.delete_source_show);
        dialog.setContent(contentView);
        dialog.setTitleText(title);
        if (!TextUtils.isEmpty(checkboxTitle)){
            show.setText(checkboxTitle);
        }
        // Tapping the caption toggles the checkbox as well.
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        Boolean[] booleans = new Boolean[]{false, true};
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View v, CharSequence clickText, int clickPosition, Object clickTag) {
                // Every button reports event 1 with its tag, the checkbox state and its position,
                // then dismisses; the listener tells the buttons apart by the tag.
                if (listener != null) {
                    listener.onEvent(1, clickTag, checkBox.isChecked(), clickPosition);
                }
                dialog.dismiss();
            }
        });
        dialog.setResultListener(new DialogCancelListener() {
            @Override
            public void onCancel(Object v) {
                // Cancel reports event 2 with the argument it received and position -1; an
                // exception from the listener is printed and swallowed so cancelling carries on.
                try {
                    if (listener != null) {
                        listener.onEvent(2, null, v, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.showItems(theme, booleans,
                APP.getResources().getColor(R.color.color_font_default_title_dialog)
                , APP.getResources().getColor(R.color.color_font_default_hint_dialog)
                , APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.show();
    }

}
