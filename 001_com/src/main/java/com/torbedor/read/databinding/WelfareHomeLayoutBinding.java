/*
 * Binds the welfare_home_layout resource, whose root is a FrameLayout, to seven typed child
 * fields: a tab strip, a title bar, a pager, a page container and loading views. inflate builds
 * the tree and passes its root to bind, which resolves each view once by id and throws at the
 * first one it cannot find. The resulting object holds only final references, so it reflects the
 * tree as it was at bind time. getRoot returns the same FrameLayout that was passed to bind.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class WelfareHomeLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout homeLoadingProgress;

  @NonNull
  public final TabLayout homeTab;

  @NonNull
  public final ZYTitleBar homeTitle;

  @NonNull
  public final ZYViewPager homeViewPager;

  /**
   * A ViewStub is a placeholder: inflating it swaps it out of the tree, and this field keeps
   * referring to the removed stub.
   */
  @NonNull
  public final ViewStub loadingErrorViewStub;

  @NonNull
  public final MaterialProgressBar mdProgress;

  @NonNull
  public final LinearLayout pageRootView;

  public WelfareHomeLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout homeLoadingProgress, @NonNull TabLayout homeTab,
      @NonNull ZYTitleBar homeTitle, @NonNull ZYViewPager homeViewPager,
      @NonNull ViewStub loadingErrorViewStub, @NonNull MaterialProgressBar mdProgress,
      @NonNull LinearLayout pageRootView) {
    this.rootView = rootView;
    this.homeLoadingProgress = homeLoadingProgress;
    this.homeTab = homeTab;
    this.homeTitle = homeTitle;
    this.homeViewPager = homeViewPager;
    this.loadingErrorViewStub = loadingErrorViewStub;
    this.mdProgress = mdProgress;
    this.pageRootView = pageRootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the optional addView step follows, so bind sees the inflated root.
    // Passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.welfare_home_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareHomeLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      // The seven ids are checked in alphabetical order, and only the first missing one is
      // reported.
      id = R.id.home_loading_progress;
      FrameLayout homeLoadingProgress = rootView.findViewById(id);
      if (homeLoadingProgress == null) {
        missingId = "homeLoadingProgress";
        break missingId;
      }

      id = R.id.home_tab;
      TabLayout homeTab = rootView.findViewById(id);
      if (homeTab == null) {
        missingId = "homeTab";
        break missingId;
      }

      id = R.id.home_title;
      ZYTitleBar homeTitle = rootView.findViewById(id);
      if (homeTitle == null) {
        missingId = "homeTitle";
        break missingId;
      }

      id = R.id.home_viewpager;
      ZYViewPager homeViewPager = rootView.findViewById(id);
      if (homeViewPager == null) {
        // The reported name "homeViewpager" follows the id home_viewpager and differs in case from
        // the field homeViewPager, so search for the exact message string when tracing a crash.
        missingId = "homeViewpager";
        break missingId;
      }

      id = R.id.loading_error_view_stub;
      ViewStub loadingErrorViewStub = rootView.findViewById(id);
      if (loadingErrorViewStub == null) {
        missingId = "loadingErrorViewStub";
        break missingId;
      }

      id = R.id.md_progress;
      MaterialProgressBar mdProgress = rootView.findViewById(id);
      if (mdProgress == null) {
        missingId = "mdProgress";
        break missingId;
      }

      id = R.id.page_root_view;
      LinearLayout pageRootView = rootView.findViewById(id);
      if (pageRootView == null) {
        missingId = "pageRootView";
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout; any other type throws
      // ClassCastException.
      return new WelfareHomeLayoutBinding((FrameLayout) rootView, homeLoadingProgress, homeTab,
          homeTitle, homeViewPager, loadingErrorViewStub, mdProgress, pageRootView);
    }
    // Reached only through a break, so missingId is always assigned; e.g. without md_progress the
    // message ends in "mdProgress".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
