/*
 * Binds the plugin_view_switch_button_line layout without exposing any child view, so the binding
 * only holds its root. inflate puts the layout's views into parent and then binds parent itself,
 * so getRoot returns the caller's own group.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PluginViewSwitchButtonLineBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public PluginViewSwitchButtonLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginViewSwitchButtonLineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload always attaches the inflated views to parent, so no attach flag is taken.
    inflater.inflate(R.layout.plugin_view_switch_button_line, parent);
    return bind(parent);
  }

  @NonNull
  public static PluginViewSwitchButtonLineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PluginViewSwitchButtonLineBinding(rootView);
  }
}
