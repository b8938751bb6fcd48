/*
 * Binds a password change block that has both old and new password fields, plus an error text, a
 * text for changing the password by phone and a submit button, under a RelativeLayout root. bind
 * finds the five children by ID in the listed order and throws on the first one absent. Otherwise
 * it stores them with the root in final fields. The error, old password and submit IDs are the
 * same ones the single-field password change binding looks up.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class AccountBlockPasswordChangeByOldBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final TextView pwdByPhone;

  @NonNull
  public final Button submitButton;

  public AccountBlockPasswordChangeByOldBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorMsg, @NonNull EditText newPassword, @NonNull EditText oldPassword,
      @NonNull TextView pwdByPhone, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.pwdByPhone = pwdByPhone;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBlockPasswordChangeByOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBlockPasswordChangeByOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters at inflation. Attaching, when asked, is done
    // by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.account_block_password_change_by_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBlockPasswordChangeByOldBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID name of the first view not found.
    String missingId;
    missingId: {
      missingId = "accountBlockPasswordChangeErrormsg";
      TextView errorMsg = rootView.findViewById(R.id.account_block_password_change_errormsg);
      if (errorMsg == null) {
        break missingId;
      }

      // The new password field is checked before the old one, so if both are missing the message
      // names accountBlockPasswordChangeNewpwd.
      missingId = "accountBlockPasswordChangeNewpwd";
      EditText newPassword = rootView.findViewById(R.id.account_block_password_change_newpwd);
      if (newPassword == null) {
        break missingId;
      }

      missingId = "accountBlockPasswordChangeOldpwd";
      EditText oldPassword = rootView.findViewById(R.id.account_block_password_change_oldpwd);
      if (oldPassword == null) {
        break missingId;
      }

      missingId = "accountBlockPasswordChangePwdByPhone";
      TextView pwdByPhone = rootView.findViewById(R.id.account_block_password_change_pwd_by_phone);
      if (pwdByPhone == null) {
        break missingId;
      }

      missingId = "accountBlockPasswordChangeSubmit";
      Button submitButton = rootView.findViewById(R.id.account_block_password_change_submit);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all five views are found; the root must be a RelativeLayout or the cast
      // throws.
      return new AccountBlockPasswordChangeByOldBinding((RelativeLayout) rootView, errorMsg,
          newPassword, oldPassword, pwdByPhone, submitButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
