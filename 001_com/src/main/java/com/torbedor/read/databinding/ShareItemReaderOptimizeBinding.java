/*
 * Binds one share-platform item. inflate loads share_item_reader_optimize, and bind finds an
 * ImageView and a TextView by ID and returns them with the LinearLayout root. It has the same
 * shape as the share_item holder but looks up different IDs, so binding one layout's root with the
 * other class throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ShareItemReaderOptimizeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView platformText;

  public ShareItemReaderOptimizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView platformText) {
    this.rootView = rootView;
    this.icon = icon;
    this.platformText = platformText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareItemReaderOptimizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareItemReaderOptimizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. The root is added to parent by hand only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.share_item_reader_optimize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareItemReaderOptimizeBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // Lookups stop at the first null. A missing iv_share_icon gives a message ending with
    // ivShareIcon, and a missing tv_share_platform gives one ending with tvSharePlatform.
    missingId: {
      missingId = "ivShareIcon";
      ImageView icon = rootView.findViewById(R.id.iv_share_icon);
      if (icon == null) {
        break missingId;
      }

      missingId = "tvSharePlatform";
      TextView platformText = rootView.findViewById(R.id.tv_share_platform);
      if (platformText == null) {
        break missingId;
      }

      // The root cast is unchecked and throws ClassCastException for a root that is not a
      // LinearLayout.
      return new ShareItemReaderOptimizeBinding((LinearLayout) rootView, icon, platformText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
