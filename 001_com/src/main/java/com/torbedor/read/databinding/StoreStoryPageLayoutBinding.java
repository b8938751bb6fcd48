/*
 * Binds store_story_page_layout, a ZYShadowBottomLinearLayout root holding a StoreVerRecycleView,
 * a SlowSwipeRefresh, a ZYTitleBar, an inner ZYShadowBottomLinearLayout and a ViewStub. inflate
 * builds the tree, optionally adds it to a parent, and hands it to bind, which resolves the five
 * children by id and throws with the name of the first one absent. The binding keeps the stub
 * itself, so the stub's content appears only after a caller inflates loadingErrorStub.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.SlowSwipeRefresh;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreVerRecycleView;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class StoreStoryPageLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowBottomLinearLayout rootView;

  @NonNull
  public final StoreVerRecycleView recyclerView;

  @NonNull
  public final SlowSwipeRefresh refreshLayout;

  /**
   * findViewById also matches the view it is called on, so this may be rootView itself if the root
   * carries the store_homepage_root id.
   */
  @NonNull
  public final ZYShadowBottomLinearLayout homepageRoot;

  /**
   * An inflated ViewStub removes itself from the hierarchy, so after inflation this field still
   * refers to the detached stub, not to the inflated view.
   */
  @NonNull
  public final ViewStub loadingErrorStub;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * titleBar comes before homepageRoot in the parameters, unlike the field order; bind passes its
   * arguments in this parameter order.
   */
  public StoreStoryPageLayoutBinding(@NonNull ZYShadowBottomLinearLayout rootView,
      @NonNull StoreVerRecycleView recyclerView, @NonNull SlowSwipeRefresh refreshLayout,
      @NonNull ZYTitleBar titleBar, @NonNull ZYShadowBottomLinearLayout homepageRoot,
      @NonNull ViewStub loadingErrorStub) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
    this.homepageRoot = homepageRoot;
    this.loadingErrorStub = loadingErrorStub;
  }

  @Override
  @NonNull
  public ZYShadowBottomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreStoryPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreStoryPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, supplies layout params only; attaching happens below and needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.store_story_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreStoryPageLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "homePageRecycleview";
      StoreVerRecycleView recyclerView = rootView.findViewById(R.id.home_page_recycleview);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "homePullLoading";
      // This id comes from com.vellelor.iReader.R, not this module's R, so renaming it there breaks
      // this lookup.
      SlowSwipeRefresh refreshLayout =
          rootView.findViewById(com.vellelor.iReader.R.id.home_pull_loading);
      if (refreshLayout == null) {
        break missingId;
      }

      missingId = "homeTitle";
      ZYTitleBar titleBar = rootView.findViewById(R.id.home_title);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "storeHomepageRoot";
      ZYShadowBottomLinearLayout homepageRoot = rootView.findViewById(R.id.store_homepage_root);
      if (homepageRoot == null) {
        break missingId;
      }

      missingId = "storeLoadingError";
      ViewStub loadingErrorStub = rootView.findViewById(R.id.store_loading_error);
      if (loadingErrorStub == null) {
        break missingId;
      }

      // Reached only when all five were found; the cast requires the root to be a
      // ZYShadowBottomLinearLayout.
      return new StoreStoryPageLayoutBinding((ZYShadowBottomLinearLayout) rootView, recyclerView,
          refreshLayout, titleBar, homepageRoot, loadingErrorStub);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
