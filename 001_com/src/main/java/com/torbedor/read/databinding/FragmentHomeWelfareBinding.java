/*
 * Binds the home welfare screen layout, whose root is a ConstraintLayout, to typed fields for its
 * refresh container, list, error stub, search text and title bar. inflate creates the tree and
 * hands it to bind. bind checks the five children in field order. It either returns a fully
 * populated holder or throws NullPointerException naming the first missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.SlowSwipeRefresh;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class FragmentHomeWelfareBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SlowSwipeRefresh homePullLoading;

  @NonNull
  public final RecyclerView rvContainer;

  /**
   * Refers to the ViewStub itself, not to the view it later inflates. ViewStub.inflate removes the
   * stub from its parent, so after that this field points to a detached view. The inflated content
   * must be taken from inflate's return value.
   */
  @NonNull
  public final ViewStub storeLoadingError;

  @NonNull
  public final AppCompatTextView tvSearch;

  @NonNull
  public final ZYTitleBar zyTitle;

  public FragmentHomeWelfareBinding(@NonNull ConstraintLayout rootView,
      @NonNull SlowSwipeRefresh homePullLoading, @NonNull RecyclerView rvContainer,
      @NonNull ViewStub storeLoadingError, @NonNull AppCompatTextView tvSearch,
      @NonNull ZYTitleBar zyTitle) {
    this.rootView = rootView;
    this.homePullLoading = homePullLoading;
    this.rvContainer = rvContainer;
    this.storeLoadingError = storeLoadingError;
    this.tvSearch = tvSearch;
    this.zyTitle = zyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent only to resolve its LayoutParams. It is attached
    // separately, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeWelfareBinding bind(@NonNull View rootView) {
    // Tracks the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups run top to bottom and the first null breaks here with missingId already set. For
    // example, a layout lacking rv_container produces "Missing required view with ID:
    // rvContainer", and store_loading_error is never queried.
    missingId: {
      missingId = "homePullLoading";
      SlowSwipeRefresh homePullLoading =
          rootView.findViewById(com.vellelor.iReader.R.id.home_pull_loading);
      if (homePullLoading == null) {
        break missingId;
      }

      missingId = "rvContainer";
      RecyclerView rvContainer = rootView.findViewById(com.vellelor.iReader.R.id.rv_container);
      if (rvContainer == null) {
        break missingId;
      }

      missingId = "storeLoadingError";
      ViewStub storeLoadingError = rootView.findViewById(R.id.store_loading_error);
      if (storeLoadingError == null) {
        break missingId;
      }

      missingId = "tvSearch";
      AppCompatTextView tvSearch = rootView.findViewById(R.id.tv_search);
      if (tvSearch == null) {
        break missingId;
      }

      missingId = "zyTitle";
      ZYTitleBar zyTitle = rootView.findViewById(com.vellelor.iReader.R.id.zy_title);
      if (zyTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the view passed to bind is a ConstraintLayout.
      return new FragmentHomeWelfareBinding((ConstraintLayout) rootView, homePullLoading,
          rvContainer, storeLoadingError, tvSearch, zyTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
