/*
 * Wraps the item_tag_correct layout, whose root is a Chip. The binding holds only that root, and
 * bind performs no child lookups, just a null check and a cast.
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

public final class ItemTagCorrectBinding implements ViewBinding {
  @NonNull
  public final Chip rootView;

  public ItemTagCorrectBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagCorrectBinding inflate(@NonNull LayoutInflater inflater) {
    // The Chip comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagCorrectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the Chip's layout params during inflation. Attaching it requires parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_tag_correct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagCorrectBinding bind(@NonNull View rootView) {
    // Because casting null succeeds, this check is what stops a null argument from producing a
    // binding with a null root; it throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Chip throws ClassCastException here.
    return new ItemTagCorrectBinding((Chip) rootView);
  }
}
