/*
 * Binds one store_sort_item_layout row: a RelativeLayout root with a handle image, a ZYSwitch and
 * a text label. inflate inflates the row, optionally adds it to a parent, and passes the root to
 * bind, which resolves the three children by id and reports the first one missing. Fields are
 * final, so each binding belongs to exactly one inflated row.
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

import com.torbedor.iReader.ui.extension.view.ZYSwitch;
import com.torbedor.read.R;

public final class StoreSortItemLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final ZYSwitch storeSwitch;

  @NonNull
  public final TextView text;

  public StoreSortItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView handle,
      @NonNull ZYSwitch storeSwitch, @NonNull TextView text) {
    this.rootView = rootView;
    this.handle = handle;
    this.storeSwitch = storeSwitch;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreSortItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreSortItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the addView below attaches, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.store_sort_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreSortItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    // Lookups run as handle, storeSwitch, text and stop at the first null: with both the switch
    // and the text absent, the message names only storeSwitch.
    missingId: {
      missingId = "handle";
      ImageView handle = rootView.findViewById(R.id.handle);
      if (handle == null) {
        break missingId;
      }

      missingId = "storeSwitch";
      ZYSwitch storeSwitch = rootView.findViewById(R.id.store_switch);
      if (storeSwitch == null) {
        break missingId;
      }

      missingId = "text";
      TextView text = rootView.findViewById(R.id.text);
      if (text == null) {
        break missingId;
      }

      // The cast requires the root itself to be a RelativeLayout.
      return new StoreSortItemLayoutBinding((RelativeLayout) rootView, handle, storeSwitch, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
