/*
 * Binds one share-target item. inflate loads share_item, and bind finds an ImageView and a
 * TextView by ID and returns them with the LinearLayout root.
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

public final class ShareItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  public ShareItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. The root is added to parent by hand only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareItemBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // If share_icon_image is absent, the message ends with shareIconImage and the text lookup is
    // skipped. If only share_tv is absent, the message ends with shareTv.
    missingId: {
      missingId = "shareIconImage";
      ImageView icon = rootView.findViewById(R.id.share_icon_image);
      if (icon == null) {
        break missingId;
      }

      missingId = "shareTv";
      TextView text = rootView.findViewById(R.id.share_tv);
      if (text == null) {
        break missingId;
      }

      // The root cast is unchecked and throws ClassCastException for a root that is not a
      // LinearLayout.
      return new ShareItemBinding((LinearLayout) rootView, icon, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
