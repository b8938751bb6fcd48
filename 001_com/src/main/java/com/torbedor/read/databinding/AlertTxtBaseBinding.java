/*
 * Binds the alert_txt_base layout, a RelativeLayout root holding one TextView with ID
 * delete_source_show. inflate creates the tree and delegates to bind, which finds that view and
 * returns the binding, or throws a NullPointerException naming "deleteSourceShow".
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class AlertTxtBaseBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView deleteSourceShow;

  public AlertTxtBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deleteSourceShow) {
    this.rootView = rootView;
    this.deleteSourceShow = deleteSourceShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertTxtBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertTxtBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach set to false, so it only shapes the root's layout params; the
    // addView below does any attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_txt_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertTxtBaseBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      missingId = "deleteSourceShow";
      TextView deleteSourceShow = rootView.findViewById(R.id.delete_source_show);
      if (deleteSourceShow == null) {
        break missingId;
      }

      // The RelativeLayout cast follows the lookup, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view error.
      return new AlertTxtBaseBinding((RelativeLayout) rootView, deleteSourceShow);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
