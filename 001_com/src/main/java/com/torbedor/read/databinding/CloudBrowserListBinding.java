/*
 * Inflates or wraps the cloud browser list layout and exposes a ZYViewPager, a NoDataView, a
 * TabLayout, a ZYTitleBar and a ZYShadowLinearLayout under a root of the same shadow class. Both
 * inflate overloads pass the new tree to bind, which checks the five ids in field order and throws
 * on the first absent one. skinAndFontLayout shares the root's class, but it is found by its own
 * id, while the root is the view passed in.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class CloudBrowserListBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ZYViewPager viewPager;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final ZYShadowLinearLayout skinAndFontLayout;

  public CloudBrowserListBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ZYViewPager viewPager, @NonNull NoDataView noDataView,
      @NonNull TabLayout tabLayout, @NonNull ZYTitleBar titleBar,
      @NonNull ZYShadowLinearLayout skinAndFontLayout) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.noDataView = noDataView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.skinAndFontLayout = skinAndFontLayout;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudBrowserListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, and a null parent gives no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudBrowserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the addView below does the attaching, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cloud_browser_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudBrowserListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.cart_down_view_pager;
      idName = "cartDownViewPager";
      ZYViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.no_data_view;
      idName = "noDataView";
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.public_tablayout;
      idName = "publicTablayout";
      // TabLayout is the Material library class; an id match on a view of another class throws
      // ClassCastException at this assignment.
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.public_title;
      idName = "publicTitle";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.themell_skin_and_font;
      idName = "themellSkinAndFont";
      // findViewById also tests rootView itself, so this lookup succeeds even if the root carries
      // this id.
      ZYShadowLinearLayout skinAndFontLayout = rootView.findViewById(id);
      if (skinAndFontLayout == null) {
        break missingId;
      }

      // The root must be a ZYShadowLinearLayout, or this cast throws ClassCastException.
      return new CloudBrowserListBinding((ZYShadowLinearLayout) rootView, viewPager, noDataView,
          tabLayout, titleBar, skinAndFontLayout);
    }
    // For example, a tree with every view except the skin and font layout yields "Missing required
    // view with ID: themellSkinAndFont".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
