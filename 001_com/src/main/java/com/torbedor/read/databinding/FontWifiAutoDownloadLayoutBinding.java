/*
 * Holds the font_wifi_auto_download_layout tree: a RelativeLayout root with two ImageViews, one
 * under font_wifi_auto_download_colse_botton and one under font_wifi_icon. inflate creates the
 * tree and delegates to bind. bind looks both views up in that order and returns a holder or
 * throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FontWifiAutoDownloadLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView fontWifiAutoDownloadColseBotton;

  @NonNull
  public final ImageView fontWifiIcon;

  public FontWifiAutoDownloadLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fontWifiAutoDownloadColseBotton, @NonNull ImageView fontWifiIcon) {
    this.rootView = rootView;
    this.fontWifiAutoDownloadColseBotton = fontWifiAutoDownloadColseBotton;
    this.fontWifiIcon = fontWifiIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontWifiAutoDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontWifiAutoDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent is used only to build layout params for the root. The
    // addView below attaches it when requested.
    View root = inflater.inflate(R.layout.font_wifi_auto_download_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontWifiAutoDownloadLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // The lookups run in order. If the first image is missing, the second is never searched and
    // the exception reports "fontWifiAutoDownloadColseBotton". If only the second is missing, it
    // reports "fontWifiIcon".
    missingId: {
      id = R.id.font_wifi_auto_download_colse_botton;
      missingId = "fontWifiAutoDownloadColseBotton";
      // Both ids must resolve to ImageView instances, since the assignment casts the result and
      // throws ClassCastException for any other view class.
      ImageView fontWifiAutoDownloadColseBotton = rootView.findViewById(id);
      if (fontWifiAutoDownloadColseBotton == null) {
        break missingId;
      }

      id = R.id.font_wifi_icon;
      missingId = "fontWifiIcon";
      ImageView fontWifiIcon = rootView.findViewById(id);
      if (fontWifiIcon == null) {
        break missingId;
      }

      // The inflated root must be a RelativeLayout, or this cast throws.
      return new FontWifiAutoDownloadLayoutBinding((RelativeLayout) rootView,
          fontWifiAutoDownloadColseBotton, fontWifiIcon);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
