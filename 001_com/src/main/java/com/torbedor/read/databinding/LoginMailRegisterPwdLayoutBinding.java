/*
 * Binds the views of the mail registration password screen: a tip text, a password field, a
 * confirm button and an image beside the field. inflate builds login_mail_register_pwd_layout and
 * passes its root to bind, which finds the four views by id in order. It throws naming the first
 * one missing, and otherwise casts the root to ScrollView and builds the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoginMailRegisterPwdLayoutBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView inputTipText;

    @NonNull
    public final AppCompatEditText passwordInput;

    /**
     * Found by the id login_mail_register_pwd_show; this binding only exposes the view and
     * attaches no behaviour to it.
     */
    @NonNull
    public final ImageView showPasswordButton;

    /**
     * Parameter order matches the lookup order in bind and differs from the field order, so bind's
     * positional argument list must change together with this signature.
     */
    public LoginMailRegisterPwdLayoutBinding(@NonNull ScrollView rootView,
                                              @NonNull TextView inputTipText,
                                              @NonNull AppCompatEditText passwordInput,
                                              @NonNull Button confirmButton,
                                              @NonNull ImageView showPasswordButton) {
        this.rootView = rootView;
        this.inputTipText = inputTipText;
        this.passwordInput = passwordInput;
        this.confirmButton = confirmButton;
        this.showPasswordButton = showPasswordButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginMailRegisterPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is inflated detached and without parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginMailRegisterPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The inflater is told not to attach, and attaching is done by hand. attachToParent true
        // therefore needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.login_mail_register_pwd_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginMailRegisterPwdLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up, reported if it is absent.
        int id;
        String missingId;
        missingId:
        {
            // Views are looked up in this order and the first null ends the search. If only the
            // confirm button is absent, the message ends in loginMailRegisterPwdConfirm.
            id = R.id.input_tip_text;
            missingId = "inputTipText";
            TextView inputTipText = rootView.findViewById(id);
            if (inputTipText == null) {
                break missingId;
            }

            id = R.id.login_mail_register_pwd;
            missingId = "loginMailRegisterPwd";
            AppCompatEditText passwordInput = rootView.findViewById(id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.login_mail_register_pwd_confirm;
            missingId = "loginMailRegisterPwdConfirm";
            Button confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.login_mail_register_pwd_show;
            missingId = "loginMailRegisterPwdShow";
            ImageView showPasswordButton = rootView.findViewById(id);
            if (showPasswordButton == null) {
                break missingId;
            }

            // The cast to ScrollView throws ClassCastException for any other root type, after all
            // four lookups have passed.
            return new LoginMailRegisterPwdLayoutBinding((ScrollView) rootView, inputTipText,
                    passwordInput, confirmButton, showPasswordButton);
        }
        // missingId always names the view whose lookup failed, since each break follows its
        // assignment.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
