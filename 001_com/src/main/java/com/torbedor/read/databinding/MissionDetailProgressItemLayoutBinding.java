/*
 * Wraps the mission_detail_progress_item_layout layout: a BottomLineLinearLayout root holding one
 * MissionProgressView. inflate builds the tree and passes the root to bind. bind finds that single
 * child and returns it with the root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.ui.extension.view.MissionProgressView;
import com.torbedor.read.R;

public final class MissionDetailProgressItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final MissionProgressView missionDetailProgress;

  public MissionDetailProgressItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull MissionProgressView missionDetailProgress) {
    this.rootView = rootView;
    this.missionDetailProgress = missionDetailProgress;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionDetailProgressItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionDetailProgressItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only; it receives the root below only when
    // attachToParent is true, and it must then be non-null.
    View root = inflater.inflate(R.layout.mission_detail_progress_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionDetailProgressItemLayoutBinding bind(@NonNull View rootView) {
    // With a single child, no labeled block is needed. A null lookup throws right away with the
    // field name in the message.
    int id = R.id.mission_detail_progress;
    MissionProgressView missionDetailProgress = rootView.findViewById(id);
    if (missionDetailProgress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("missionDetailProgress"));
    }

    // The root must be a BottomLineLinearLayout, or this cast throws ClassCastException.
    return new MissionDetailProgressItemLayoutBinding((BottomLineLinearLayout) rootView,
        missionDetailProgress);
  }
}
