/*
 * Shows a dialog to rename a book list, starting from defaultName and counting how many of 16
 * characters remain. The submit click refuses an empty name or no network, then hands the trimmed
 * name to the SubmitCallback; the dialog neither sends a request nor closes itself, so the caller
 * does both and reports errors with showPrompt or clearPrompt. Cancel hides the keyboard and
 * closes. show is overridden so the keyboard opens with the dialog, after the window exists.
 */
package app.booklist2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.read.R;

import nd.CustomDialog;

public class UpdateBookListNameDialog extends CustomDialog {

    public String[] options;
    public TextView promptView;
    public TextView overplusView;
    /**
     * Null until setCallback; while null, a valid submit does nothing.
     */
    public SubmitCallback submitCallback;
    public View submitButton;
    public TextView cancelButton;
    public EditText nameInput;
    public String defaultName;

    public interface SubmitCallback {
        void onSubmit(String name);
    }

    /**
     * defaultName must not be null, as its length is read to place the cursor.
     */
    public UpdateBookListNameDialog(
            Context owner,
            String[] options,
            DialogCallback callback,
            String defaultName
    ) {

        super(owner, R.style.book_list__dialog_default);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = owner;
        this.options = options;
        this.defaultName = defaultName;
        initViews();
    }

    /**
     * Focuses the input and asks for the soft keyboard; it runs from show so getWindow refers to
     * the shown window.
     */
    private void showKeyboard() {
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        titleBar.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        setWindowAnimationsRes(R.style.Animation_menuAnim);

        LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_list__update_book_list_name_dialog,
                null, false);

        nameInput = content.findViewById(R.id.book_list__create_book_list_dialog__input_view);
        submitButton = content.findViewById(R.id.book_list__create_book_list_dialog__submit);
        cancelButton = content.findViewById(R.id.book_list__create_book_list_dialog__cancle);

        //提示文字
        promptView = content.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);

        //剩余文字个数
        overplusView = content.findViewById(R.id.booklist_overplus_description_number);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Counts against 16: a 10-character name shows 6 left. Above 16 the counter keeps
                // its last value and any prompt stays visible.
                if (nameInput.getText().toString().length() <= 16) {
                    int lastCount = 16 - nameInput.getText().toString().length();
                    overplusView.setText(IMenu.file2ShelfHTML(APP.getString(R.string.booklist_detail_last_name_number), lastCount));
                    //隐藏之前的提示文字
                    if (promptView != null && promptView.getVisibility() == View.VISIBLE) {
                        promptView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Runs after the watcher is added, so setting the default name also fills the counter and
        // the cursor goes to its end.
        nameInput.setText(defaultName);
        nameInput.setSelection(defaultName.length());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    APP.showToast(R.string.book_list_general__input_null);
                    return;
                }

                // -1 from Device.getNetType is taken as no network; the callback is skipped and a
                // toast is shown.
                if (Device.getNetType() == -1) {

                    APP.showToast(R.string.tip_net_error);
                    return;
                }

                if (submitCallback != null) {

                    submitCallback.onSubmit(name);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UiUtil.hideVirtualKeyboard(getContext(), cancelButton);
                dismiss();
            }
        });

        setContent(content);
    }

    public void setCallback(SubmitCallback callback) {

        this.submitCallback = callback;
    }

    public View getSubmitButton() {

        return submitButton;
    }

    /**
     * Lets the caller show a server message, such as a rejected name, without closing the dialog.
     */
    public void showPrompt(String msg) {

        promptView.setVisibility(View.VISIBLE);
        promptView.setText(msg);
    }

    /**
     * Also empties the text, so a later showPrompt starts from blank.
     */
    public void clearPrompt() {

        promptView.setVisibility(View.GONE);
        promptView.setText("");
    }

    public EditText getNameInput() {

        return nameInput;
    }

    public TextView getPrompt() {

        return promptView;
    }

    @Override
    public void show() {

        super.show();
        showKeyboard();
    }
}
