/*
 * Binds login_mail_forget_pwd_layout, a ScrollView root with a tip TextView, a confirm Button and
 * two further TextViews for resend and restart. inflate builds the tree and hands its root to
 * bind. bind looks up the four children in declaration order. On the first one not found it skips
 * the rest and throws NullPointerException with that view's name, so only a fully resolved set of
 * views reaches the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class LoginMailForgetPwdLayoutBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView activeTipText;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView resendText;

  @NonNull
  public final TextView restartText;

  public LoginMailForgetPwdLayoutBinding(@NonNull ScrollView rootView,
      @NonNull TextView activeTipText, @NonNull Button confirmBtn, @NonNull TextView resendText,
      @NonNull TextView restartText) {
    this.rootView = rootView;
    this.activeTipText = activeTipText;
    this.confirmBtn = confirmBtn;
    this.resendText = resendText;
    this.restartText = restartText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMailForgetPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMailForgetPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; attaching is done by addView below, and parent otherwise
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.login_mail_forget_pwd_layout, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginMailForgetPwdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    String missingName;
    missingId: {
      // If this tip view is missing, the search stops at once and the message names
      // forgetPwdActiveTip, even when later views are also missing.
      id = R.id.forget_pwd_active_tip;
      missingName = "forgetPwdActiveTip";
      TextView activeTipText = rootView.findViewById(id);
      if (activeTipText == null) {
        break missingId;
      }

      id = R.id.login_mail_forget_pwd_confirm;
      missingName = "loginMailForgetPwdConfirm";
      // The confirm view must be a Button or a subclass, otherwise this assignment throws
      // ClassCastException.
      Button confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.login_mail_forget_pwd_resend;
      missingName = "loginMailForgetPwdResend";
      TextView resendText = rootView.findViewById(id);
      if (resendText == null) {
        break missingId;
      }

      id = R.id.login_mail_forget_pwd_restart;
      missingName = "loginMailForgetPwdRestart";
      TextView restartText = rootView.findViewById(id);
      if (restartText == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new LoginMailForgetPwdLayoutBinding((ScrollView) rootView, activeTipText, confirmBtn,
          resendText, restartText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
