/*
 * Binds the views of the alternative login screen: a phone-number and verification-code form with
 * region texts, a login button, two text links and three ImageViews. inflate builds
 * login_other_layout and passes its root to bind. bind looks up fifteen views by id in a fixed
 * order and throws naming the first one missing. When all are found, it casts the root to
 * NestedScrollView and passes every view to the constructor by position.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

/**
 * Holds view references only and adds no listeners or state; callers attach behaviour through the
 * public fields.
 */
public final class LoginOtherLayoutBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Found by the id ll_bot. Here it is a plain LinearLayout, unlike the nested binding object
     * with the same field name in LoginNewLayoutBinding.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * Looked up by id even though the root is itself a NestedScrollView. findViewById also checks
     * the root's own id, so this is the root object when the root carries other_login_layout, and
     * a nested view otherwise.
     */
    @NonNull
    public final NestedScrollView otherLoginLayout;

    @NonNull
    public final AppCompatEditText phoneNameInput;

    /**
     * From account_login_region_text, a different view from regionCodeText, which comes from
     * account_block_phonenum_region_code.
     */
    @NonNull
    public final TextView regionText;

    @NonNull
    public final ImageView wxLoginButton;

    @NonNull
    public final RelativeLayout regionLayout;

    @NonNull
    public final TextView regionCodeText;

    @NonNull
    public final AppCompatEditText verifyCodeInput;

    @NonNull
    public final ImageView lineButton;

    @NonNull
    public final TextView accountProblemText;

    /**
     * From account_block_phonenum_login_layout_nameinput; phoneNameInput is a separate view with
     * its own id.
     */
    @NonNull
    public final LinearLayout nameInputLayout;

    @NonNull
    public final ImageView googleButton;

    /**
     * A plain Button, while loginButton is a MaterialButton. The two fields have different types,
     * and bind's lookup for each must keep its matching type.
     */
    @NonNull
    public final Button getVerifyCodeButton;

    /**
     * The only MaterialButton here; if account_main_login_btn is not that type in the layout, the
     * assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final TextView voiceText;

    /**
     * Parameter order follows the lookup order in bind and differs from the field order. Two
     * AppCompatEditText, four TextView, three ImageView, two LinearLayout and two NestedScrollView
     * parameters share types, so a positional swap compiles and silently binds the wrong view.
     */
    public LoginOtherLayoutBinding(@NonNull NestedScrollView rootView,
                                    @NonNull Button getVerifyCodeButton,
                                    @NonNull LinearLayout nameInputLayout,
                                    @NonNull AppCompatEditText phoneNameInput,
                                    @NonNull TextView regionCodeText,
                                    @NonNull AppCompatEditText verifyCodeInput,
                                    @NonNull RelativeLayout regionLayout, @NonNull TextView regionText,
                                    @NonNull MaterialButton loginButton,
                                    @NonNull TextView accountProblemText, @NonNull TextView voiceText,
                                    @NonNull LinearLayout bottomLayout, @NonNull ImageView googleButton,
                                    @NonNull ImageView lineButton, @NonNull ImageView wxLoginButton,
                                    @NonNull NestedScrollView otherLoginLayout) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.otherLoginLayout = otherLoginLayout;
        this.phoneNameInput = phoneNameInput;
        this.regionText = regionText;
        this.wxLoginButton = wxLoginButton;
        this.regionLayout = regionLayout;
        this.regionCodeText = regionCodeText;
        this.verifyCodeInput = verifyCodeInput;
        this.lineButton = lineButton;
        this.accountProblemText = accountProblemText;
        this.nameInputLayout = nameInputLayout;
        this.googleButton = googleButton;
        this.getVerifyCodeButton = getVerifyCodeButton;
        this.loginButton = loginButton;
        this.voiceText = voiceText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginOtherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so no parent layout params are applied until the
        // caller adds the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginOtherLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach; the manual addView that follows requires a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.login_other_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginOtherLayoutBinding bind(@NonNull View rootView) {
        // missingId holds the name of the view being looked up, reported if it is absent.
        int id;
        String missingId;
        missingId:
        {
            // Each lookup overwrites id and missingId before searching, so a break reports the
            // view just tried. With the five earlier views present but the region layout absent,
            // the message ends in accountLoginRegion and the later nine views are not looked up.
            id = R.id.account_block_get_verify_code;
            missingId = "accountBlockGetVerifyCode";
            Button getVerifyCodeButton = rootView.findViewById(id);
            if (getVerifyCodeButton == null) {
                break missingId;
            }

            id = R.id.account_block_phonenum_login_layout_nameinput;
            missingId = "accountBlockPhonenumLoginLayoutNameinput";
            LinearLayout nameInputLayout = rootView.findViewById(id);
            if (nameInputLayout == null) {
                break missingId;
            }

            id = R.id.account_block_phonenum_login_name;
            missingId = "accountBlockPhonenumLoginName";
            AppCompatEditText phoneNameInput = rootView.findViewById(id);
            if (phoneNameInput == null) {
                break missingId;
            }

            id = R.id.account_block_phonenum_region_code;
            missingId = "accountBlockPhonenumRegionCode";
            TextView regionCodeText = rootView.findViewById(id);
            if (regionCodeText == null) {
                break missingId;
            }

            id = R.id.account_block_verify_code;
            missingId = "accountBlockVerifyCode";
            AppCompatEditText verifyCodeInput = rootView.findViewById(id);
            if (verifyCodeInput == null) {
                break missingId;
            }

            id = R.id.account_login_region;
            missingId = "accountLoginRegion";
            RelativeLayout regionLayout = rootView.findViewById(id);
            if (regionLayout == null) {
                break missingId;
            }

            id = R.id.account_login_region_text;
            missingId = "accountLoginRegionText";
            TextView regionText = rootView.findViewById(id);
            if (regionText == null) {
                break missingId;
            }

            id = R.id.account_main_login_btn;
            missingId = "accountMainLoginBtn";
            MaterialButton loginButton = rootView.findViewById(id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.account_main_login_problem;
            missingId = "accountMainLoginProblem";
            TextView accountProblemText = rootView.findViewById(id);
            if (accountProblemText == null) {
                break missingId;
            }

            id = R.id.account_main_login_voice;
            missingId = "accountMainLoginVoice";
            TextView voiceText = rootView.findViewById(id);
            if (voiceText == null) {
                break missingId;
            }

            id = R.id.ll_bot;
            missingId = "llBot";
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.login_google_btn;
            missingId = "loginGoogleBtn";
            ImageView googleButton = rootView.findViewById(id);
            if (googleButton == null) {
                break missingId;
            }

            id = R.id.login_line_btn;
            missingId = "loginLineBtn";
            ImageView lineButton = rootView.findViewById(id);
            if (lineButton == null) {
                break missingId;
            }

            id = R.id.login_wx_btn;
            missingId = "loginWxBtn";
            ImageView wxLoginButton = rootView.findViewById(id);
            if (wxLoginButton == null) {
                break missingId;
            }

            id = R.id.other_login_layout;
            missingId = "otherLoginLayout";
            NestedScrollView otherLoginLayout = rootView.findViewById(id);
            if (otherLoginLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException for a root that is not a NestedScrollView, and
            // only after all fifteen lookups succeed.
            return new LoginOtherLayoutBinding((NestedScrollView) rootView, getVerifyCodeButton,
                    nameInputLayout, phoneNameInput, regionCodeText, verifyCodeInput, regionLayout,
                    regionText, loginButton, accountProblemText, voiceText, bottomLayout,
                    googleButton, lineButton, wxLoginButton, otherLoginLayout);
        }
        // missingId is set before every lookup, so it always holds the name of the failing one
        // here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
