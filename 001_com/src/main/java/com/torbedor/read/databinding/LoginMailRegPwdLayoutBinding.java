/*
 * Binds login_mail_reg_pwd_layout, a RelativeLayout root holding a password AppCompatEditText and
 * an ImageView found by the register_pwd_show id. inflate hands the inflated root to bind. bind
 * looks up the edit text first and the image second, and throws NullPointerException with the
 * first missing name before any binding is built.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoginMailRegPwdLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText pwd;

  @NonNull
  public final ImageView pwdShow;

  public LoginMailRegPwdLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText pwd, @NonNull ImageView pwdShow) {
    this.rootView = rootView;
    this.pwd = pwd;
    this.pwdShow = pwdShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMailRegPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMailRegPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment in the addView below, and parent only supplies LayoutParams;
    // with attachToParent true a null parent throws there.
    View root = inflater.inflate(R.layout.login_mail_reg_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMailRegPwdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      id = R.id.login_mail_register_pwd;
      missingName = "loginMailRegisterPwd";
      // If the edit text is missing, the message names loginMailRegisterPwd whether or not the
      // show icon exists.
      AppCompatEditText pwd = rootView.findViewById(id);
      if (pwd == null) {
        break missingId;
      }

      id = R.id.login_mail_register_pwd_show;
      missingName = "loginMailRegisterPwdShow";
      ImageView pwdShow = rootView.findViewById(id);
      if (pwdShow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LoginMailRegPwdLayoutBinding((RelativeLayout) rootView, pwd, pwdShow);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
