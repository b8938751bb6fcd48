/*
 * Wraps nineteen_forbid_cover_layout and exposes only its FrameLayout root. inflate builds the
 * layout, and bind checks the root for null and casts it, with no child lookups.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class NineteenForbidCoverLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public NineteenForbidCoverLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NineteenForbidCoverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NineteenForbidCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nineteen_forbid_cover_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NineteenForbidCoverLayoutBinding bind(@NonNull View rootView) {
    // Turns a null root into a NullPointerException named rootView, instead of storing null in the
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws a ClassCastException here.
    return new NineteenForbidCoverLayoutBinding((FrameLayout) rootView);
  }
}
