/*
 * Wraps a layout whose root is a single Chip with no child views to look up, so binding reduces to
 * a null check and a cast.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.torbedor.read.R;

public final class MoreBookTagItemBinding implements ViewBinding {
  @NonNull
  public final Chip rootView;

  public MoreBookTagItemBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreBookTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreBookTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the Chip is returned unattached for the caller to add where it
    // needs.
    View root = inflater.inflate(R.layout.more_book_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreBookTagItemBinding bind(@NonNull View rootView) {
    // The only check here is for a null root, which throws NullPointerException with the message
    // rootView. A root that is not a Chip throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MoreBookTagItemBinding((Chip) rootView);
  }
}
