/*
 * Binds a layout with a FrameLayout root that holds a ViewStub, a StoreVerRecycleView and a
 * SlowSwipeRefresh. inflate builds the tree from mission_reward_layout, optionally adds it to a
 * parent, and then passes it to bind. bind finds the three children by id and fails fast if any is
 * absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.SlowSwipeRefresh;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreVerRecycleView;
import com.torbedor.read.R;

public final class MissionRewardLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds the stub as found at bind time; callers that inflate it get the new view from
   * ViewStub.inflate, not from this field.
   */
  @NonNull
  public final ViewStub loadingErrorViewStub;

  @NonNull
  public final StoreVerRecycleView missionRecyclerView;

  @NonNull
  public final SlowSwipeRefresh missionSwipeRefresh;

  public MissionRewardLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub loadingErrorViewStub, @NonNull StoreVerRecycleView missionRecyclerView,
      @NonNull SlowSwipeRefresh missionSwipeRefresh) {
    this.rootView = rootView;
    this.loadingErrorViewStub = loadingErrorViewStub;
    this.missionRecyclerView = missionRecyclerView;
    this.missionSwipeRefresh = missionSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionRewardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionRewardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the attach step below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.mission_reward_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionRewardLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // A ViewStub removes itself from the tree once inflated, so binding a tree after the stub
      // has been inflated can fail this lookup.
      ViewStub loadingErrorViewStub = rootView.findViewById(R.id.loading_error_view_stub);
      if (loadingErrorViewStub == null) {
        missingId = "loadingErrorViewStub";
        break missingId;
      }
      StoreVerRecycleView missionRecyclerView = rootView.findViewById(R.id.mission_recycler_view);
      if (missionRecyclerView == null) {
        missingId = "missionRecyclerView";
        break missingId;
      }
      // The field is named missionSwipeRefresh, but the id and the error name below follow
      // mission_swipe_refresh_layout, so a failure here reports missionSwipeRefreshLayout.
      SlowSwipeRefresh missionSwipeRefresh = rootView.findViewById(R.id.mission_swipe_refresh_layout);
      if (missionSwipeRefresh == null) {
        missingId = "missionSwipeRefreshLayout";
        break missingId;
      }
      // Reached only after all three lookups succeed; the root must be a FrameLayout or the cast
      // throws ClassCastException.
      return new MissionRewardLayoutBinding((FrameLayout) rootView, loadingErrorViewStub,
          missionRecyclerView, missionSwipeRefresh);
    }
    // The message carries the name recorded by the failed check, for example missionRecyclerView
    // when mission_recycler_view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
