/*
 * Binds the general error view of the online screens, exposing its title text and refresh icon.
 * Callers either inflate the layout through this class or pass an existing view to bind. In both
 * paths bind checks that both children exist before building the holder, and getRoot returns the
 * RelativeLayout root that was cast there.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class OnlineGeneralErrorViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ImageView refreshIcon;

  public OnlineGeneralErrorViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorTitle, @NonNull ImageView refreshIcon) {
    this.rootView = rootView;
    this.errorTitle = errorTitle;
    this.refreshIcon = refreshIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineGeneralErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineGeneralErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.online_general_error_view, parent, false);
    // The view is attached only when asked. In that case parent must be non-null, because addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineGeneralErrorViewBinding bind(@NonNull View rootView) {
    // The title is checked before the refresh icon, so if both ids are missing the exception names
    // only the title id.
    TextView errorTitle = rootView.findViewById(R.id.online_general_error_view__error_title);
    if (errorTitle == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("onlineGeneralErrorViewErrorTitle"));
    }
    ImageView refreshIcon = rootView.findViewById(R.id.online_general_error_view__refresh);
    if (refreshIcon == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("onlineGeneralErrorViewRefresh"));
    }
    return new OnlineGeneralErrorViewBinding((RelativeLayout) rootView, errorTitle, refreshIcon);
  }
}
