/*
 * Binds store_story_single_page_layout, whose lookups are the five of the story page layout
 * binding plus a CoordinatorLayout and a FloatingActionButton: a ZYShadowBottomLinearLayout root
 * containing a StoreVerRecycleView, a SlowSwipeRefresh, a ZYTitleBar, the CoordinatorLayout, the
 * button, an inner ZYShadowBottomLinearLayout and a ViewStub. inflate creates the tree and passes
 * it to bind, which resolves the seven children by id in a fixed order and throws with the first
 * missing name. All references are final and set once.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torbedor.iReader.nativeBookStore.ui.view.SlowSwipeRefresh;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreVerRecycleView;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class StoreStorySinglePageLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowBottomLinearLayout rootView;

  @NonNull
  public final StoreVerRecycleView recyclerView;

  @NonNull
  public final SlowSwipeRefresh refreshLayout;

  @NonNull
  public final CoordinatorLayout pageRootView;

  /**
   * Resolved from the store_chat_write_fab id; bind fails if the layout lacks it, so the button
   * cannot be dropped from the layout without changing this class.
   */
  @NonNull
  public final FloatingActionButton chatWriteFab;

  @NonNull
  public final ZYShadowBottomLinearLayout homepageRoot;

  /**
   * After the stub is inflated it leaves the hierarchy, and this field keeps referring to the stub
   * object.
   */
  @NonNull
  public final ViewStub loadingErrorStub;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Parameter order (titleBar fourth, then pageRootView, chatWriteFab) follows bind's call and
   * differs from the field order; positional callers must match it.
   */
  public StoreStorySinglePageLayoutBinding(@NonNull ZYShadowBottomLinearLayout rootView,
      @NonNull StoreVerRecycleView recyclerView, @NonNull SlowSwipeRefresh refreshLayout,
      @NonNull ZYTitleBar titleBar, @NonNull CoordinatorLayout pageRootView,
      @NonNull FloatingActionButton chatWriteFab, @NonNull ZYShadowBottomLinearLayout homepageRoot,
      @NonNull ViewStub loadingErrorStub) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.pageRootView = pageRootView;
    this.chatWriteFab = chatWriteFab;
    this.homepageRoot = homepageRoot;
    this.loadingErrorStub = loadingErrorStub;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ZYShadowBottomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreStorySinglePageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreStorySinglePageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params here; attachToParent true requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.store_story_single_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreStorySinglePageLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "homePageRecycleview";
      StoreVerRecycleView recyclerView = rootView.findViewById(R.id.home_page_recycleview);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "homePullLoading";
      // The refresh layout id is resolved through com.vellelor.iReader.R rather than this module's
      // R.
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

      // These two lookups are the ones absent from the story page layout binding; a layout sharing
      // only the five common ids fails here, reported as pageRootView.
      missingId = "pageRootView";
      CoordinatorLayout pageRootView = rootView.findViewById(R.id.page_root_view);
      if (pageRootView == null) {
        break missingId;
      }

      missingId = "storeChatWriteFab";
      FloatingActionButton chatWriteFab = rootView.findViewById(R.id.store_chat_write_fab);
      if (chatWriteFab == null) {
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

      // All seven lookups succeeded; the cast still requires the root itself to be a
      // ZYShadowBottomLinearLayout.
      return new StoreStorySinglePageLayoutBinding((ZYShadowBottomLinearLayout) rootView,
          recyclerView, refreshLayout, titleBar, pageRootView, chatWriteFab, homepageRoot,
          loadingErrorStub);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
