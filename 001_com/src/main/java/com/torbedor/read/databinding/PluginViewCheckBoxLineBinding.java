/*
 * Binds the plugin_view_check_box_line layout, which exposes no child views, so the binding holds
 * only a root; that root is the parent the layout was inflated into, not a view from the layout
 * itself.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PluginViewCheckBoxLineBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public PluginViewCheckBoxLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginViewCheckBoxLineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views into parent, and bind then wraps parent
    // as the root.
    inflater.inflate(R.layout.plugin_view_check_box_line, parent);
    return bind(parent);
  }

  @NonNull
  public static PluginViewCheckBoxLineBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly because the NonNull annotation alone is not enforced at run
    // time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PluginViewCheckBoxLineBinding(rootView);
  }
}
