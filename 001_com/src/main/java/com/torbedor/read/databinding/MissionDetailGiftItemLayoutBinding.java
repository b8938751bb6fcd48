/*
 * Wraps the mission_detail_gift_item_layout layout, whose root is a BottomLineLinearLayout holding
 * an ImageView and two TextViews. inflate builds the tree and passes the root to bind. bind
 * resolves the three children by ID in a fixed order and returns them with the root in one object.
 * The first child it cannot find aborts binding with a NullPointerException naming that field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class MissionDetailGiftItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final ImageView missionDetailGiftIv;

  @NonNull
  public final TextView missionDetailGiftStatus;

  @NonNull
  public final TextView missionDetailGiftText;

  public MissionDetailGiftItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull ImageView missionDetailGiftIv, @NonNull TextView missionDetailGiftStatus,
      @NonNull TextView missionDetailGiftText) {
    this.rootView = rootView;
    this.missionDetailGiftIv = missionDetailGiftIv;
    this.missionDetailGiftStatus = missionDetailGiftStatus;
    this.missionDetailGiftText = missionDetailGiftText;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionDetailGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionDetailGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to size the root; it is added to parent below when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.mission_detail_gift_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionDetailGiftItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // The order is image, status, text, and it stops at the first null. If the image and status
    // exist but the text does not, missingId is "missionDetailGiftText" when the throw runs.
    missing: {
      missingId = "missionDetailGiftIv";
      ImageView missionDetailGiftIv = rootView.findViewById(R.id.mission_detail_gift_iv);
      if (missionDetailGiftIv == null) {
        break missing;
      }

      missingId = "missionDetailGiftStatus";
      TextView missionDetailGiftStatus = rootView.findViewById(R.id.mission_detail_gift_status);
      if (missionDetailGiftStatus == null) {
        break missing;
      }

      missingId = "missionDetailGiftText";
      TextView missionDetailGiftText = rootView.findViewById(R.id.mission_detail_gift_text);
      if (missionDetailGiftText == null) {
        break missing;
      }

      // The two TextView arguments share a type, so swapping status and text here would still
      // compile; the order must match the constructor's parameters. The cast also fails unless the
      // root is a BottomLineLinearLayout.
      return new MissionDetailGiftItemLayoutBinding((BottomLineLinearLayout) rootView,
          missionDetailGiftIv, missionDetailGiftStatus, missionDetailGiftText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
