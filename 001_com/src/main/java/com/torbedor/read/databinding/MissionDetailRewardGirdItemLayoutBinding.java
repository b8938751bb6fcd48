/*
 * Wraps the mission_detail_reward_gird_item_layout layout: a LinearLayout root around one
 * LimitGridView. inflate builds the tree from that layout and passes the root to bind. bind
 * resolves the grid by ID and keeps it with the root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.read.R;

public final class MissionDetailRewardGirdItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LimitGridView missionDetailRewardGirdView;

  public MissionDetailRewardGirdItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LimitGridView missionDetailRewardGirdView) {
    this.rootView = rootView;
    this.missionDetailRewardGirdView = missionDetailRewardGirdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionDetailRewardGirdItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionDetailRewardGirdItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters. The root is added to it below when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.mission_detail_reward_gird_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionDetailRewardGirdItemLayoutBinding bind(@NonNull View rootView) {
    // The lookup covers the root and its descendants. If it finds nothing, the exception names the
    // field missionDetailRewardGirdView rather than the resource ID.
    int id = R.id.mission_detail_reward_gird_view;
    LimitGridView missionDetailRewardGirdView = rootView.findViewById(id);
    if (missionDetailRewardGirdView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("missionDetailRewardGirdView"));
    }

    // The cast requires a LinearLayout root.
    return new MissionDetailRewardGirdItemLayoutBinding((LinearLayout) rootView,
        missionDetailRewardGirdView);
  }
}
