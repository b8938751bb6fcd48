/*
 * Binds nineteen_forbid_tip_layout, exposing its LinearLayout root and the two TextViews stored as
 * cancelButton and confirmButton. inflate creates the tree and passes the root to bind. bind looks
 * up cancel_btn first and confirm_btn second, and throws if either is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class NineteenForbidTipLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  public NineteenForbidTipLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NineteenForbidTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NineteenForbidTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then calls addView only on request; a true flag with a null
    // parent throws.
    View root = inflater.inflate(R.layout.nineteen_forbid_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NineteenForbidTipLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingView;
    // If cancel_btn is missing, the message names "cancelBtn" and confirm_btn is never searched.
    // The binding is built only when both are found.
    missingId: {
      id = R.id.cancel_btn;
      missingView = "cancelBtn";
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      missingView = "confirmBtn";
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws a ClassCastException.
      return new NineteenForbidTipLayoutBinding((LinearLayout) rootView, cancelButton,
          confirmButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
