/*
 * Binds the password change block: a LinearLayout root with an error message text, one password
 * field and a submit button. bind looks up the three by ID in that order and throws on the first
 * one missing. Otherwise the new instance keeps them in final fields for the caller.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class AccountBlockPasswordChangeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final Button submitButton;

  public AccountBlockPasswordChangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorMsg, @NonNull EditText oldPassword, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.oldPassword = oldPassword;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBlockPasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBlockPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for layout parameters only. It is then added by hand
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.account_block_password_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBlockPasswordChangeBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Each step names the view before looking it up, so a break always reports the view that was
      // just not found.
      missingId = "accountBlockPasswordChangeErrormsg";
      TextView errorMsg = rootView.findViewById(R.id.account_block_password_change_errormsg);
      if (errorMsg == null) {
        break missingId;
      }

      missingId = "accountBlockPasswordChangeOldpwd";
      EditText oldPassword = rootView.findViewById(R.id.account_block_password_change_oldpwd);
      if (oldPassword == null) {
        break missingId;
      }

      missingId = "accountBlockPasswordChangeSubmit";
      Button submitButton = rootView.findViewById(R.id.account_block_password_change_submit);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a tree with another root type throws
      // ClassCastException.
      return new AccountBlockPasswordChangeBinding((LinearLayout) rootView, errorMsg, oldPassword,
          submitButton);
    }
    // Example: a tree with the error text but no old password field ends here with
    // accountBlockPasswordChangeOldpwd.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
