/*
 * Wraps the mission_detail_tip_item_layout layout, a LinearLayout root with one TextView. inflate
 * builds the tree and passes the root to bind, which finds the text view and stores both views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class MissionDetailTipItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView missionDetailTipTv;

  public MissionDetailTipItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView missionDetailTipTv) {
    this.rootView = rootView;
    this.missionDetailTipTv = missionDetailTipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionDetailTipItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionDetailTipItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching to parent happens only in the check below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.mission_detail_tip_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionDetailTipItemLayoutBinding bind(@NonNull View rootView) {
    // A null result throws at once, naming the field missionDetailTipTv.
    int id = R.id.mission_detail_tip_tv;
    TextView missionDetailTipTv = rootView.findViewById(id);
    if (missionDetailTipTv == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("missionDetailTipTv"));
    }

    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new MissionDetailTipItemLayoutBinding((LinearLayout) rootView, missionDetailTipTv);
  }
}
