/*
 * Wraps the mission_detail_grid_item_layout layout. The root is a LinearLayout holding six
 * TextViews and one ImageView. inflate builds the view tree and hands the root to bind. bind looks
 * up all seven children by ID in a fixed order and stores them in final fields. If any of them is
 * absent, binding fails with a NullPointerException naming that field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class MissionDetailGridItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView missionDetailRewardIconText;

  @NonNull
  public final TextView mssionDetailValue;

  @NonNull
  public final TextView rewardGirdGetTv;

  @NonNull
  public final TextView rewardGirdGiftOne;

  @NonNull
  public final TextView rewardGirdGiftThree;

  @NonNull
  public final TextView rewardGirdGiftTwo;

  @NonNull
  public final ImageView rewardGirdGotIcon;

  /**
   * Six parameters are TextViews, so the compiler cannot catch two of them passed in the wrong
   * order. Callers must follow this exact sequence, in which the three gift fields come in the
   * order One, Three, Two.
   */
  public MissionDetailGridItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView missionDetailRewardIconText, @NonNull TextView mssionDetailValue,
      @NonNull TextView rewardGirdGetTv, @NonNull TextView rewardGirdGiftOne,
      @NonNull TextView rewardGirdGiftThree, @NonNull TextView rewardGirdGiftTwo,
      @NonNull ImageView rewardGirdGotIcon) {
    this.rootView = rootView;
    this.missionDetailRewardIconText = missionDetailRewardIconText;
    this.mssionDetailValue = mssionDetailValue;
    this.rewardGirdGetTv = rewardGirdGetTv;
    this.rewardGirdGiftOne = rewardGirdGiftOne;
    this.rewardGirdGiftThree = rewardGirdGiftThree;
    this.rewardGirdGiftTwo = rewardGirdGiftTwo;
    this.rewardGirdGotIcon = rewardGirdGotIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionDetailGridItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionDetailGridItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The root is attached below only on request,
    // and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.mission_detail_grid_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionDetailGridItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Seven lookups run one after another, each setting missingId first. The first null breaks
    // out, and later views are never searched. For example, if reward_gird_gift_one is absent, the
    // message ends in "rewardGirdGiftOne", and rewardGirdGiftThree, rewardGirdGiftTwo and
    // rewardGirdGotIcon are not checked.
    missing: {
      missingId = "missionDetailRewardIconText";
      TextView missionDetailRewardIconText =
          rootView.findViewById(R.id.mission_detail_reward_icon_text);
      if (missionDetailRewardIconText == null) {
        break missing;
      }

      missingId = "mssionDetailValue";
      TextView mssionDetailValue = rootView.findViewById(R.id.mssion_detail_value);
      if (mssionDetailValue == null) {
        break missing;
      }

      missingId = "rewardGirdGetTv";
      TextView rewardGirdGetTv = rootView.findViewById(R.id.reward_gird_get_tv);
      if (rewardGirdGetTv == null) {
        break missing;
      }

      missingId = "rewardGirdGiftOne";
      TextView rewardGirdGiftOne = rootView.findViewById(R.id.reward_gird_gift_one);
      if (rewardGirdGiftOne == null) {
        break missing;
      }

      missingId = "rewardGirdGiftThree";
      TextView rewardGirdGiftThree = rootView.findViewById(R.id.reward_gird_gift_three);
      if (rewardGirdGiftThree == null) {
        break missing;
      }

      missingId = "rewardGirdGiftTwo";
      TextView rewardGirdGiftTwo = rootView.findViewById(R.id.reward_gird_gift_two);
      if (rewardGirdGiftTwo == null) {
        break missing;
      }

      missingId = "rewardGirdGotIcon";
      ImageView rewardGirdGotIcon = rootView.findViewById(R.id.reward_gird_got_icon);
      if (rewardGirdGotIcon == null) {
        break missing;
      }

      // The arguments follow the constructor's order, not the layout's. Gift Three precedes gift
      // Two here as it does in the parameter list. The root must be a LinearLayout or the cast
      // throws.
      return new MissionDetailGridItemLayoutBinding((LinearLayout) rootView,
          missionDetailRewardIconText, mssionDetailValue, rewardGirdGetTv, rewardGirdGiftOne,
          rewardGirdGiftThree, rewardGirdGiftTwo, rewardGirdGotIcon);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
