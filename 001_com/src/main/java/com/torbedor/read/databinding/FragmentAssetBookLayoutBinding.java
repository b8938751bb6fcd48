/*
 * Binds fragment_asset_book_layout: a ZYShadowLinearLayout root holding a TabLayout, a ZYViewPager
 * and a ZYTitleBar. inflate creates the tree and delegates to bind, which resolves the three ids
 * in order. The holder only references these views; nothing here connects the tabs to the pager,
 * so callers must do that.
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

public final class FragmentAssetBookLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final TabLayout assetTypeTabLayout;

  @NonNull
  public final ZYViewPager assetTypeViewPager;

  @NonNull
  public final ZYTitleBar publicTitle;

  public FragmentAssetBookLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull TabLayout assetTypeTabLayout, @NonNull ZYViewPager assetTypeViewPager,
      @NonNull ZYTitleBar publicTitle) {
    this.rootView = rootView;
    this.assetTypeTabLayout = assetTypeTabLayout;
    this.assetTypeViewPager = assetTypeViewPager;
    this.publicTitle = publicTitle;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetBookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetBookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root here. parent, when given, only provides layout params,
    // and the addView below attaches on request.
    View root = inflater.inflate(R.layout.fragment_asset_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetBookLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The lookup order sets which name is reported. For example, if the tab layout is found but
      // asset_type_view_pager is not, the exception ends in "assetTypeViewPager" and public_title
      // is not searched.
      id = R.id.asset_type_tab_layout;
      missingId = "assetTypeTabLayout";
      TabLayout assetTypeTabLayout = rootView.findViewById(id);
      if (assetTypeTabLayout == null) {
        break missingId;
      }

      id = R.id.asset_type_view_pager;
      missingId = "assetTypeViewPager";
      ZYViewPager assetTypeViewPager = rootView.findViewById(id);
      if (assetTypeViewPager == null) {
        break missingId;
      }

      id = R.id.public_title;
      missingId = "publicTitle";
      // public_title is also searched by FontManagerBinding and
      // FragmentAssetBookDetailLayoutBinding. Each binding searches only its own tree, so the
      // shared id does not mix up their views.
      ZYTitleBar publicTitle = rootView.findViewById(id);
      if (publicTitle == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root is a ZYShadowLinearLayout.
      return new FragmentAssetBookLayoutBinding((ZYShadowLinearLayout) rootView, assetTypeTabLayout,
          assetTypeViewPager, publicTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
