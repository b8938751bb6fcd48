/*
 * Binds the plugin_view_slide_text layout, which has no child views to expose; inflate adds the
 * layout's views to the required parent and wraps that parent as the root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PluginViewSlideTextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public PluginViewSlideTextBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginViewSlideTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.plugin_view_slide_text, parent);
    return bind(parent);
  }

  @NonNull
  public static PluginViewSlideTextBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into an immediate NullPointerException, since the
    // annotation is not checked at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PluginViewSlideTextBinding(rootView);
  }
}
