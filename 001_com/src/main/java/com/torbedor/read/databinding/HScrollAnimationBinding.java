/*
 * Binds the horizontal scroll animation layout: a FrameLayout root and one TextView found by ID
 * scroll_h_item. Callers use inflate for a new view tree or bind for an existing one, and either
 * one yields a binding only when the TextView is present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class HScrollAnimationBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView scrollItem;

  public HScrollAnimationBinding(@NonNull FrameLayout rootView, @NonNull TextView scrollItem) {
    this.rootView = rootView;
    this.scrollItem = scrollItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HScrollAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HScrollAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.h_scroll_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HScrollAnimationBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its ID so that a missing view can be reported.
    String missingId;
    missingId: {
      missingId = "scrollHItem";
      // A view with this ID that is not a TextView fails the cast with ClassCastException before
      // the null check is reached.
      TextView scrollItem = (TextView) rootView.findViewById(R.id.scroll_h_item);
      if (scrollItem == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new HScrollAnimationBinding((FrameLayout) rootView, scrollItem);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
