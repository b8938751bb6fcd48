/*
 * Binds the views of the mail registration account screen: an input tip, an account field with its
 * clear icon, a confirm button, a go-back text and a ViewStub. inflate builds
 * login_mail_register_layout and passes its root to bind. bind looks up these six views by id in a
 * fixed order, throws naming the first one missing, and otherwise builds the binding with the root
 * cast to ScrollView.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.FixedAutoCompleteTextView;
import com.torbedor.read.R;

public final class LoginMailRegisterLayoutBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final FixedAutoCompleteTextView accountInput;

    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView goBackText;

    @NonNull
    public final TextView inputTipText;

    /**
     * The stub itself, not the layout it inflates. bind must run before the stub is inflated:
     * ViewStub.inflate removes the stub from the hierarchy, after which the reg_pwd_viewstub
     * lookup returns null.
     */
    @NonNull
    public final ViewStub regPwdStub;

    /**
     * Parameter order matches the lookup order in bind, not the field order. The two TextView
     * parameters can be swapped without a compile error, so keep bind's argument list in step.
     */
    public LoginMailRegisterLayoutBinding(@NonNull ScrollView rootView,
                                           @NonNull TextView inputTipText,
                                           @NonNull FixedAutoCompleteTextView accountInput,
                                           @NonNull ImageView clearButton,
                                           @NonNull Button confirmButton,
                                           @NonNull TextView goBackText, @NonNull ViewStub regPwdStub) {
        this.rootView = rootView;
        this.inputTipText = inputTipText;

        this.accountInput = accountInput;
        this.clearButton = clearButton;
        this.confirmButton = confirmButton;
        this.goBackText = goBackText;
        this.regPwdStub = regPwdStub;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginMailRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach: the root carries no parent layout params until the caller adds
        // it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginMailRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. When attachToParent is true, parent must be non-null
        // because addView is called on it; bind then runs on the already attached root.
        View root = inflater.inflate(R.layout.login_mail_register_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginMailRegisterLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up, reported if it is absent.
        int id;
        String missingId;
        missingId:
        {
            // The first null lookup wins. With the tip text present but the account field absent,
            // the message reads Missing required view with ID: loginMailRegisterAccount, and the
            // later views are never looked up.
            id = R.id.input_tip_text;
            missingId = "inputTipText";
            TextView inputTipText = rootView.findViewById(id);
            if (inputTipText == null) {
                break missingId;
            }

            id = R.id.login_mail_register_account;
            missingId = "loginMailRegisterAccount";
            FixedAutoCompleteTextView accountInput = rootView.findViewById(id);
            if (accountInput == null) {
                break missingId;
            }

            id = R.id.login_mail_register_account_clear;
            missingId = "loginMailRegisterAccountClear";
            ImageView clearButton = rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.login_mail_register_confirm;
            missingId = "loginMailRegisterConfirm";
            Button confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.login_mail_register_goback;
            missingId = "loginMailRegisterGoback";
            TextView goBackText = rootView.findViewById(id);
            if (goBackText == null) {
                break missingId;
            }

            id = R.id.reg_pwd_viewstub;
            missingId = "regPwdViewstub";
            ViewStub regPwdStub = rootView.findViewById(id);
            if (regPwdStub == null) {
                break missingId;
            }

            // The cast throws ClassCastException for a root that is not a ScrollView, and only
            // after all six lookups have succeeded.
            return new LoginMailRegisterLayoutBinding((ScrollView) rootView, inputTipText, accountInput, clearButton,
                    confirmButton, goBackText, regPwdStub);
        }
        // Reached only through a break, each of which follows an assignment to missingId, so the
        // message always names a view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
