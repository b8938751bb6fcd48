/*
 * Binds the plugin_view_frame_button layout, whose root is a FrameLayout with no child views to
 * look up, so bind only checks and casts the root.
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

public final class PluginViewFrameButtonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public PluginViewFrameButtonBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginViewFrameButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PluginViewFrameButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the FrameLayout root is returned; addView below attaches it only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.plugin_view_frame_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PluginViewFrameButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed in is not a FrameLayout.
    return new PluginViewFrameButtonBinding((FrameLayout) rootView);
  }
}
