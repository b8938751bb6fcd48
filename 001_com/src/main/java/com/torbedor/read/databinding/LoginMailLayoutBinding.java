/*
 * Binds login_mail_layout: a ScrollView root with account and password fields, their clear and
 * show icons and RelativeLayout wrappers, login, register and forgotten-password controls, a tip
 * text, a ZYShadowLinearLayout and an included bottom section. inflate passes the inflated root to
 * bind, which resolves children by id in a fixed order and stops at the first missing one with a
 * NullPointerException naming it. The bottom section is held as a nested
 * LoginCommonBottomLayoutBinding rather than as a view. It is built by handing the found sub-root
 * to that class's bind, so this binding also carries the bottom's three texts.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.FixedAutoCompleteTextView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

public final class LoginMailLayoutBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView inputTipText;

  @NonNull
  public final FixedAutoCompleteTextView account;

  @NonNull
  public final ImageView accountClear;

  @NonNull
  public final RelativeLayout accountLayout;

  /**
   * Reaches the included bottom section's texts; its root is the view found under
   * R.id.login_mail_bottom.
   */
  @NonNull
  public final LoginCommonBottomLayoutBinding bottomBinding;

  @NonNull
  public final TextView forgetPwdText;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final AppCompatEditText pwd;

  @NonNull
  public final RelativeLayout pwdLayout;

  @NonNull
  public final ImageView pwdShow;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final ZYShadowLinearLayout shadowLayout;

  /**
   * Takes the views as given with no checks; only bind guarantees they were all found.
   */
  public LoginMailLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView inputTipText,
      @NonNull FixedAutoCompleteTextView account, @NonNull ImageView accountClear,
      @NonNull RelativeLayout accountLayout,
      @NonNull LoginCommonBottomLayoutBinding bottomBinding,
      @NonNull TextView forgetPwdText, @NonNull Button loginBtn, @NonNull AppCompatEditText pwd,
      @NonNull RelativeLayout pwdLayout, @NonNull ImageView pwdShow,
      @NonNull TextView registerText, @NonNull ZYShadowLinearLayout shadowLayout) {
    this.rootView = rootView;
    this.inputTipText = inputTipText;
    this.account = account;
    this.accountClear = accountClear;
    this.accountLayout = accountLayout;
    this.bottomBinding = bottomBinding;
    this.forgetPwdText = forgetPwdText;
    this.loginBtn = loginBtn;
    this.pwd = pwd;
    this.pwdLayout = pwdLayout;
    this.pwdShow = pwdShow;
    this.registerText = registerText;
    this.shadowLayout = shadowLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build LayoutParams; the attach happens in addView below, so the root
    // is both attached and still returned through bind.
    View root = inflater.inflate(R.layout.login_mail_layout, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMailLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      // The order of lookups decides which name the exception reports: with both the tip text and
      // the password field missing, inputTipText is named.
      id = R.id.input_tip_text;
      missingName = "inputTipText";
      TextView inputTipText = rootView.findViewById(id);
      if (inputTipText == null) {
        break missingId;
      }

      id = R.id.login_mail_account;
      missingName = "loginMailAccount";
      // Assigned as FixedAutoCompleteTextView, so another view class at this id throws
      // ClassCastException.
      FixedAutoCompleteTextView account = rootView.findViewById(id);
      if (account == null) {
        break missingId;
      }

      id = R.id.login_mail_account_clear;
      missingName = "loginMailAccountClear";
      ImageView accountClear = rootView.findViewById(id);
      if (accountClear == null) {
        break missingId;
      }

      id = R.id.login_mail_account_layout;
      missingName = "loginMailAccountLayout";
      RelativeLayout accountLayout = rootView.findViewById(id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.login_mail_bottom;
      missingName = "loginMailBottom";
      // Kept as a plain View since only its children matter here; the nested bind below resolves
      // them and casts this view.
      View bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }
      // This runs before the remaining lookups. A missing bottom text throws from the nested bind
      // with its own name, such as bottomTextTwo, even if later views here are also absent, and
      // the sub-root must be a LinearLayout.
      LoginCommonBottomLayoutBinding bottomBinding = LoginCommonBottomLayoutBinding.bind(bottom);

      id = R.id.login_mail_forget_pwd;
      missingName = "loginMailForgetPwd";
      TextView forgetPwdText = rootView.findViewById(id);
      if (forgetPwdText == null) {
        break missingId;
      }

      id = R.id.login_mail_login;
      missingName = "loginMailLogin";
      Button loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_mail_pwd;
      missingName = "loginMailPwd";
      AppCompatEditText pwd = rootView.findViewById(id);
      if (pwd == null) {
        break missingId;
      }

      id = R.id.login_mail_pwd_layout;
      missingName = "loginMailPwdLayout";
      RelativeLayout pwdLayout = rootView.findViewById(id);
      if (pwdLayout == null) {
        break missingId;
      }

      id = R.id.login_mail_pwd_show;
      missingName = "loginMailPwdShow";
      ImageView pwdShow = rootView.findViewById(id);
      if (pwdShow == null) {
        break missingId;
      }

      id = R.id.login_mail_register;
      missingName = "loginMailRegister";
      TextView registerText = rootView.findViewById(id);
      if (registerText == null) {
        break missingId;
      }

      id = R.id.login_mail_shadow_layout;
      missingName = "loginMailShadowLayout";
      // Last lookup; getting past it means every field and the nested binding are set.
      ZYShadowLinearLayout shadowLayout = rootView.findViewById(id);
      if (shadowLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ScrollView.
      return new LoginMailLayoutBinding((ScrollView) rootView, inputTipText, account, accountClear,
          accountLayout, bottomBinding, forgetPwdText, loginBtn, pwd, pwdLayout, pwdShow,
          registerText, shadowLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
