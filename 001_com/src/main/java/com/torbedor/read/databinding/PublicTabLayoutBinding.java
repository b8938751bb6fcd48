/*
 * Binds public_tab_layout, a LinearLayout root with a single TabLayout. inflate and bind both end
 * in bind, which finds the tab layout by id and throws if it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.read.R;

public final class PublicTabLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  public PublicTabLayoutBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublicTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PublicTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it after inflating
    // with attachment off.
    View root = inflater.inflate(R.layout.public_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublicTabLayoutBinding bind(@NonNull View rootView) {
    // With only one required view, the check throws directly instead of tracking a missing name.
    // The root must be a LinearLayout for the cast below to succeed.
    int id = R.id.public_tablayout;
    TabLayout tabLayout = rootView.findViewById(id);
    if (tabLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("publicTablayout"));
    }

    return new PublicTabLayoutBinding((LinearLayout) rootView, tabLayout);
  }
}
