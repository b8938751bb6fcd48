/*
 * Builds the change-password form from the account_changepwd_bypwd layout: one field for the old
 * password, one for the new password, and a submit button. A single text watcher on both fields
 * re-checks the inputs after every edit and enables or disables the button. Clicking submit hands
 * the two raw strings to the StringPairListener set through setListener; if no listener is set,
 * the click does nothing. A shared focus listener marks each field's parent as selected while that
 * field has focus.
 */
package com.torbedor.iReader.account.Login.ui;

import listeners.StringPairListener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.DeleteEditText;

public class LoginViewChangePwdByPwd extends LinearLayout {

    public DeleteEditText oldPwdEdit;
    public DeleteEditText newPwdEdit;
    public Button submitButton;

    public StringPairListener listener;

    public LoginViewChangePwdByPwd(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    public LoginViewChangePwdByPwd(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    public final void initView(Context ctx) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_changepwd_bypwd, this);

        oldPwdEdit = (DeleteEditText) findViewById(R.id.account_block_password_change_oldpwd);
        oldPwdEdit.setMaxLength(20);
        oldPwdEdit.setHint("输入原密码");
        newPwdEdit = (DeleteEditText) findViewById(R.id.account_block_password_change_newpwd);
        newPwdEdit.setMaxLength(16);
        newPwdEdit.setHint("输入新密码");
        submitButton = (Button) findViewById(R.id.account_block_password_change_submit);

        // Both fields share one watcher, so an edit to either one re-evaluates the whole form.
        newPwdEdit.addTextWatcher(textWatcher);
        oldPwdEdit.addTextWatcher(textWatcher);
        submitButton.setOnClickListener(clickListener);

        oldPwdEdit.setOnFocusChangeListener(focusChangeListener);
        newPwdEdit.setOnFocusChangeListener(focusChangeListener);

        submitButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.login_submit_selector));

    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isSubmitEnabled()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    public final boolean isSubmitEnabled() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();

        // The length check already rules out an empty new password. For example, a new password
        // "abc1234" (7 characters) keeps the button disabled, while "abc12345" enables it once the
        // old field holds any text. The old password has no minimum length.
        return !TextUtils.isEmpty(newPwd) && newPwd.length() >= 8 && !TextUtils.isEmpty(oldPwd);

    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the submit button registers this listener, so this check currently always
            // passes.
            if (v.equals(submitButton)) {
                submit();
            }
        }
    };
    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast assumes each field's direct parent in the layout is a ViewGroup.
            ViewGroup group = (ViewGroup) v.getParent();
            // The parent is selected only while its field is both enabled and focused. Losing
            // focus therefore clears the highlight again.
            group.setSelected(v.isEnabled() && hasFocus);
        }
    };

    public void submit() {
        if (listener != null) {
            // The text is passed exactly as typed, with no trimming.
            listener.onPair(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
        }
    }

    public void setListener(StringPairListener l) {
        listener = l;
    }
}
