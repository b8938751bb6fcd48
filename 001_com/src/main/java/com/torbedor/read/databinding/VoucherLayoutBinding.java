/*
 * Binds the voucher_layout screen: a shadowed root holding a detail container, a stub for a
 * loading error view, a button, tabs, a title bar and a view pager. Either inflate path creates
 * the tree and hands the root to bind, which looks up the six children in a fixed order and stops
 * at the first one that is absent. The holder is created only after every lookup has succeeded.
 * Because of this, each field is non-null, and a partial binding never escapes.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class VoucherLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowRelativeLayout rootView;

  /**
   * Found by id inside the root, so it is a distinct view from rootView even though both have the
   * same type.
   */
  @NonNull
  public final ZYShadowRelativeLayout couponDetailRoot;

  /**
   * Holds the stub itself, not its content; once a ViewStub is inflated it removes itself from the
   * tree, so bind must run before that happens or this lookup fails.
   */
  @NonNull
  public final ViewStub loadingErrorStub;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final ZYViewPager viewPager;

  public VoucherLayoutBinding(@NonNull ZYShadowRelativeLayout rootView,
      @NonNull ZYShadowRelativeLayout couponDetailRoot, @NonNull ViewStub loadingErrorStub,
      @NonNull MaterialButton button, @NonNull TabLayout tabLayout,
      @NonNull ZYTitleBar titleBar, @NonNull ZYViewPager viewPager) {
    this.rootView = rootView;
    this.couponDetailRoot = couponDetailRoot;
    this.loadingErrorStub = loadingErrorStub;
    this.button = button;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ZYShadowRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView only when requested keeps the parent's layout
    // params on the root; a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.voucher_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.coupon_detail_root_layout;
      missingId = "couponDetailRootLayout";
      // The lookups run in this order, and the order decides which name is reported: with both the
      // stub and the pager absent, the error names "loadingErrorViewStub".
      ZYShadowRelativeLayout couponDetailRoot = rootView.findViewById(id);
      if (couponDetailRoot == null) {
        break missingId;
      }

      id = R.id.loading_error_view_stub;
      missingId = "loadingErrorViewStub";
      ViewStub loadingErrorStub = rootView.findViewById(id);
      if (loadingErrorStub == null) {
        break missingId;
      }

      id = R.id.mbtn_ok;
      missingId = "mbtnOk";
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.public_tablayout;
      missingId = "publicTablayout";
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.public_top;
      missingId = "publicTop";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.vouncher_viewpager;
      missingId = "vouncherViewpager";
      ZYViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the root must be a
      // ZYShadowRelativeLayout or the cast throws ClassCastException.
      return new VoucherLayoutBinding((ZYShadowRelativeLayout) rootView, couponDetailRoot,
          loadingErrorStub, button, tabLayout, titleBar, viewPager);
    }
    // Reached only through a break, so the message carries the name of the view whose lookup
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
