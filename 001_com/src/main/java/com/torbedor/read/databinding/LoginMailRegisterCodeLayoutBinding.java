/*
 * Binds the views of the mail registration code screen into one object of final fields. Callers
 * either go through inflate, which builds login_mail_register_code_layout and hands its root to
 * bind, or call bind directly on a root they already hold. bind looks up ten child views by id in
 * a fixed order and stops at the first one missing. Only when all ten are found does it build the
 * binding, casting the root to ZYShadowLinearLayout.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * Holds view references only: it keeps no state beyond the views passed to its constructor and
 * registers no listeners itself.
 */
public final class LoginMailRegisterCodeLayoutBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot; every other field was found under it by
     * findViewById, which also checks the root itself.
     */
    @NonNull
    public final ZYShadowLinearLayout rootView;

    @NonNull
    public final Button alreadyActiveButton;

    @NonNull
    public final AppCompatEditText codeInput;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final Button confirmButton;

    /**
     * Looked up by the id account_main_header, so the name in a missing-view message is
     * accountMainHeader, not titleBar.
     */
    @NonNull
    public final ZYTitleBar titleBar;

    @NonNull
    public final TextView exitText;

    @NonNull
    public final TextView inputTipText;

    @NonNull
    public final TextView resendText;

    @NonNull
    public final TextView restartText;

    /**
     * Parameter order follows the lookup order in bind, not the field order above. bind passes its
     * locals by position, and four parameters are TextViews and two are Buttons, so swapping
     * same-typed arguments would still compile but bind the wrong views.
     */
    public LoginMailRegisterCodeLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
                                               @NonNull ZYTitleBar titleBar, @NonNull LinearLayout contentLayout,
                                               @NonNull TextView inputTipText,
                                               @NonNull Button alreadyActiveButton,
                                               @NonNull AppCompatEditText codeInput,
                                               @NonNull ImageView clearButton,
                                               @NonNull Button confirmButton,
                                               @NonNull TextView exitText,
                                               @NonNull TextView resendText, @NonNull TextView restartText) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
        this.inputTipText = inputTipText;
        this.alreadyActiveButton = alreadyActiveButton;
        this.codeInput = codeInput;
        this.clearButton = clearButton;
        this.confirmButton = confirmButton;
        this.exitText = exitText;
        this.resendText = resendText;
        this.restartText = restartText;
    }

    @Override
    @NonNull
    public ZYShadowLinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent; the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static LoginMailRegisterCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginMailRegisterCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout params here.
        // Attaching is done below, which means attachToParent true requires a non-null parent,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.login_mail_register_code_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    @NonNull
    public static LoginMailRegisterCodeLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up, reported if it is absent.
        int id;
        String missingId;
        // Each failed lookup breaks out of this labelled block to the throw after it; only a run
        // in which all ten lookups succeed reaches the return inside.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first null, so only the earliest
            // missing view is reported. For example, with the title bar present but content_layout
            // absent, the message ends in contentLayout.
            id = R.id.account_main_header;
            missingId = "accountMainHeader";
            ZYTitleBar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.content_layout;
            missingId = "contentLayout";
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.input_tip_text;
            missingId = "inputTipText";
            TextView inputTipText = rootView.findViewById(id);
            if (inputTipText == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_already_active;
            missingId = "loginMailRegAlreadyActive";
            Button alreadyActiveButton = rootView.findViewById(id);
            if (alreadyActiveButton == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_code;
            missingId = "loginMailRegCode";
            AppCompatEditText codeInput = rootView.findViewById(id);
            if (codeInput == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_code_clear;
            missingId = "loginMailRegCodeClear";
            ImageView clearButton = rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_code_confirm;
            missingId = "loginMailRegCodeConfirm";
            Button confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_code_exit;
            missingId = "loginMailRegCodeExit";
            TextView exitText = rootView.findViewById(id);
            if (exitText == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_code_resend;
            missingId = "loginMailRegCodeResend";
            TextView resendText = rootView.findViewById(id);
            if (resendText == null) {
                break missingId;
            }

            id = R.id.login_mail_reg_code_restart;
            missingId = "loginMailRegCodeRestart";
            TextView restartText = rootView.findViewById(id);
            if (restartText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is any other view type, and it is
            // reached only after all ten lookups have succeeded.
            return new LoginMailRegisterCodeLayoutBinding((ZYShadowLinearLayout) rootView, titleBar,
                    contentLayout, inputTipText, alreadyActiveButton, codeInput, clearButton,
                    confirmButton, exitText, resendText, restartText);
        }
        // missingId is always set here, since every break comes right after its assignment.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
