/*
 * Gives typed access to the online error layout, whose only looked-up child is the retry control.
 * Inflation goes through bind, which fails fast when that child is absent, so a returned binding
 * always holds both views.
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

public final class OnlineErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView retryButton;

  public OnlineErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView retryButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.online_error, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    // The single-argument inflate passes false, so it never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineErrorBinding bind(@NonNull View rootView) {
    TextView retryButton = rootView.findViewById(R.id.online_error_btn_retry);
    if (retryButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("onlineErrorBtnRetry"));
    }
    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new OnlineErrorBinding((LinearLayout) rootView, retryButton);
  }
}
