/*
 * Binds the alert_simple_edit_confirm layout, whose root is itself an AppCompatEditText. inflate
 * builds the view and passes it to bind, which looks up the edit text with ID
 * alert_simple_confirm_tip and throws if it is not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class AlertSimpleEditConfirmBinding implements ViewBinding {
  @NonNull
  public final AppCompatEditText rootView;

  @NonNull
  public final AppCompatEditText confirmTip;

  public AlertSimpleEditConfirmBinding(@NonNull AppCompatEditText rootView,
      @NonNull AppCompatEditText confirmTip) {
    this.rootView = rootView;
    this.confirmTip = confirmTip;
  }

  @Override
  @NonNull
  public AppCompatEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSimpleEditConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSimpleEditConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, so attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.alert_simple_edit_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSimpleEditConfirmBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      missingId = "alertSimpleConfirmTip";
      // An edit text is a View, not a ViewGroup, so findViewById can only match the root itself.
      // The lookup succeeds only when the root carries this ID, and then confirmTip and rootView
      // are the same object.
      AppCompatEditText confirmTip = rootView.findViewById(R.id.alert_simple_confirm_tip);
      if (confirmTip == null) {
        break missingId;
      }

      return new AlertSimpleEditConfirmBinding((AppCompatEditText) rootView, confirmTip);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
