/*
 * Binds the alert_bright_tip layout, a LinearLayout root holding a TextView with ID
 * bright_tip_text. inflate creates the view tree and delegates to bind, which locates that text
 * view and returns the binding, or throws if it is missing.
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

public final class AlertBrightTipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView brightTipText;

  public AlertBrightTipBinding(@NonNull LinearLayout rootView, @NonNull TextView brightTipText) {
    this.rootView = rootView;
    this.brightTipText = brightTipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertBrightTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertBrightTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflater only derives layout params from parent; the explicit
    // addView below does the attaching when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_bright_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertBrightTipBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      missingId = "brightTipText";
      TextView brightTipText = rootView.findViewById(R.id.bright_tip_text);
      if (brightTipText == null) {
        break missingId;
      }

      // The cast happens only after the lookup succeeds, and a root other than LinearLayout throws
      // ClassCastException here.
      return new AlertBrightTipBinding((LinearLayout) rootView, brightTipText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
