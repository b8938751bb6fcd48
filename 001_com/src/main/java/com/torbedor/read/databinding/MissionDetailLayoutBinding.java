/*
 * Wraps the mission_detail_layout screen, whose root is a ZYShadowLinearLayout. It holds a title
 * bar, a swipe-refresh container, a RecyclerView and a ViewStub. inflate builds the tree and
 * passes its root to bind. bind finds the four children by ID and keeps them with the root in
 * final fields. The stub is stored as the ViewStub itself, so callers inflate it through this
 * field when they need it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class MissionDetailLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final ViewStub loadingErrorViewStub;

  @NonNull
  public final RecyclerView missionDetailRecyclerView;

  @NonNull
  public final SwipeRefreshLayout missionDetailSwipeRefreshLayout;

  @NonNull
  public final ZYTitleBar publicTitle;

  public MissionDetailLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull ViewStub loadingErrorViewStub, @NonNull RecyclerView missionDetailRecyclerView,
      @NonNull SwipeRefreshLayout missionDetailSwipeRefreshLayout,
      @NonNull ZYTitleBar publicTitle) {
    this.rootView = rootView;
    this.loadingErrorViewStub = loadingErrorViewStub;
    this.missionDetailRecyclerView = missionDetailRecyclerView;
    this.missionDetailSwipeRefreshLayout = missionDetailSwipeRefreshLayout;
    this.publicTitle = publicTitle;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with a false flag gives the root parent's layout parameters without attaching
    // it. Attaching is done only below, and a null parent with a true flag fails there.
    View root = inflater.inflate(R.layout.mission_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionDetailLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // The stub is looked up first, so bind must run while it is still in the tree. An inflated
    // ViewStub is replaced in its parent, and binding a root after that point fails on
    // "loadingErrorViewStub" unless the inflated layout keeps that ID.
    missing: {
      missingId = "loadingErrorViewStub";
      ViewStub loadingErrorViewStub = rootView.findViewById(R.id.loading_error_view_stub);
      if (loadingErrorViewStub == null) {
        break missing;
      }

      missingId = "missionDetailRecyclerView";
      RecyclerView missionDetailRecyclerView =
          rootView.findViewById(R.id.mission_detail_recycler_view);
      if (missionDetailRecyclerView == null) {
        break missing;
      }

      missingId = "missionDetailSwipeRefreshLayout";
      SwipeRefreshLayout missionDetailSwipeRefreshLayout =
          rootView.findViewById(R.id.mission_detail_swipe_refresh_layout);
      if (missionDetailSwipeRefreshLayout == null) {
        break missing;
      }

      missingId = "publicTitle";
      ZYTitleBar publicTitle = rootView.findViewById(R.id.public_title);
      if (publicTitle == null) {
        break missing;
      }

      // The cast demands a ZYShadowLinearLayout root and throws ClassCastException for any other
      // type, even after all four lookups succeed.
      return new MissionDetailLayoutBinding((ZYShadowLinearLayout) rootView, loadingErrorViewStub,
          missionDetailRecyclerView, missionDetailSwipeRefreshLayout, publicTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
