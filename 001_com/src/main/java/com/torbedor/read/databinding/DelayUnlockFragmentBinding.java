/*
 * Gives typed access to the views of the delay_unlock_fragment layout, whose root is a
 * LinearLayout holding an app bar, a tab strip, a view pager, loading and error views, a tip text
 * and a title bar. To get an instance, call inflate, which builds the layout and passes its root
 * to bind, or call bind on a root that already exists. bind looks up each child by ID in a fixed
 * order and either passes all of them to the constructor or throws at the first one that is
 * absent. Every field is final and set once, so an instance stays tied to the one view tree it was
 * bound to.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class DelayUnlockFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout homeLoadingProgress;

  @NonNull
  public final TabLayout homeTab;

  @NonNull
  public final ZYViewPager homeViewpager;

  @NonNull
  public final MaterialProgressBar mdProgress;

  /**
   * Holds a nested binding object rather than a raw view; bind builds it from the view found under
   * store_loading_error.
   */
  @NonNull
  public final StoreOnlineErrorBinding storeLoadingError;

  @NonNull
  public final AppCompatTextView tipText;

  @NonNull
  public final ZYTitleBar titleId;

  @NonNull
  public final View vTabMask;

  /**
   * Only stores the references and checks nothing, so bind is the path that makes sure each
   * argument was actually found.
   */
  public DelayUnlockFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout homeLoadingProgress,
      @NonNull TabLayout homeTab, @NonNull ZYViewPager homeViewpager,
      @NonNull MaterialProgressBar mdProgress, @NonNull StoreOnlineErrorBinding storeLoadingError,
      @NonNull AppCompatTextView tipText, @NonNull ZYTitleBar titleId, @NonNull View vTabMask) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.homeLoadingProgress = homeLoadingProgress;
    this.homeTab = homeTab;
    this.homeViewpager = homeViewpager;
    this.mdProgress = mdProgress;
    this.storeLoadingError = storeLoadingError;
    this.tipText = tipText;
    this.titleId = titleId;
    this.vTabMask = vTabMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelayUnlockFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, and
    // the new view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelayUnlockFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards makes the inflater return
    // the layout's own root rather than the parent, which bind needs because it casts that root to
    // LinearLayout.
    View root = inflater.inflate(R.layout.delay_unlock_fragment, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true requires a non-null parent, since addView is called on it
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelayUnlockFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so that a missing view can be reported.
    int id;
    String missingId;
    // A break jumps past the return to the throw, with missingId naming the view just tried; for
    // example, if home_tab is absent the lookups stop there and the message ends in "homeTab",
    // even when tip_text is missing too.
    missingId: {
      id = R.id.app_bar_layout;
      missingId = "appBarLayout";
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.home_loading_progress;
      missingId = "homeLoadingProgress";
      FrameLayout homeLoadingProgress = rootView.findViewById(id);
      if (homeLoadingProgress == null) {
        break missingId;
      }

      id = R.id.home_tab;
      missingId = "homeTab";
      TabLayout homeTab = rootView.findViewById(id);
      if (homeTab == null) {
        break missingId;
      }

      id = R.id.home_viewpager;
      missingId = "homeViewpager";
      ZYViewPager homeViewpager = rootView.findViewById(id);
      if (homeViewpager == null) {
        break missingId;
      }

      id = R.id.md_progress;
      missingId = "mdProgress";
      MaterialProgressBar mdProgress = rootView.findViewById(id);
      if (mdProgress == null) {
        break missingId;
      }

      id = R.id.store_loading_error;
      missingId = "storeLoadingError";
      View storeLoadingError = rootView.findViewById(id);
      if (storeLoadingError == null) {
        break missingId;
      }
      // Runs only after the included view was found, so the nested bind never receives null from
      // this path.
      StoreOnlineErrorBinding binding_storeLoadingError = StoreOnlineErrorBinding.bind(storeLoadingError);

      id = R.id.tip_text;
      missingId = "tipText";
      AppCompatTextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.title_id;
      missingId = "titleId";
      ZYTitleBar titleId = rootView.findViewById(id);
      if (titleId == null) {
        break missingId;
      }

      id = R.id.v_tab_mask;
      missingId = "vTabMask";
      View vTabMask = rootView.findViewById(id);
      if (vTabMask == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException instead of the NullPointerException below.
      return new DelayUnlockFragmentBinding((LinearLayout) rootView, appBarLayout,
          homeLoadingProgress, homeTab, homeViewpager, mdProgress, binding_storeLoadingError,
          tipText, titleId, vTabMask);
    }
    // Reached only through a break, and each break follows its own missingId assignment, so the
    // message always names a real lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
