/*
 * Wraps the task_item_layout view tree in a holder of typed references to its child views. Both
 * inflate overloads build the tree from the layout resource and pass its root to bind. bind looks
 * up each required child by ID, stops at the first one that is absent, and otherwise constructs
 * the holder with every reference, so later code can use the fields without repeated findViewById
 * calls.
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

public final class TaskItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrayBottom;

  @NonNull
  public final LinearLayout layoutSigninedItem;

  @NonNull
  public final TextView taskItemReward;

  @NonNull
  public final ImageView taskItemRewardPic;

  @NonNull
  public final TextView tvClaim;

  @NonNull
  public final TextView tvDoneProgress;

  @NonNull
  public final TextView tvTaskDesc;

  @NonNull
  public final TextView tvTaskVouchers;

  public TaskItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrayBottom,
      @NonNull LinearLayout layoutSigninedItem, @NonNull TextView taskItemReward,
      @NonNull ImageView taskItemRewardPic, @NonNull TextView tvClaim,
      @NonNull TextView tvDoneProgress, @NonNull TextView tvTaskDesc,
      @NonNull TextView tvTaskVouchers) {
    this.rootView = rootView;
    this.arrayBottom = arrayBottom;
    this.layoutSigninedItem = layoutSigninedItem;
    this.taskItemReward = taskItemReward;
    this.taskItemRewardPic = taskItemRewardPic;
    this.tvClaim = tvClaim;
    this.tvDoneProgress = tvDoneProgress;
    this.tvTaskDesc = tvTaskDesc;
    this.tvTaskVouchers = tvTaskVouchers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static TaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps attachment under this method's control; when
   * attachToParent is true, parent must be non-null or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static TaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of task_item_layout; any other view type fails the cast
   * with ClassCastException, which happens only after all child lookups succeed.
   */
  @NonNull
  public static TaskItemLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Each step records its name before calling findViewById, so a break leaves missingId naming
    // exactly the view that was not found; lookups run in field order, so if both task_item_reward
    // and tv_done_progress are absent the message names taskItemReward.
    missingId: {
      missingId = "ivArrayBottom";
      ImageView arrayBottom = (ImageView) rootView.findViewById(R.id.iv_array_bottom);
      if (arrayBottom == null) {
        break missingId;
      }

      missingId = "layoutSigninedItem";
      LinearLayout layoutSigninedItem = (LinearLayout) rootView.findViewById(R.id.layout_signined_item);
      if (layoutSigninedItem == null) {
        break missingId;
      }

      missingId = "taskItemReward";
      TextView taskItemReward = (TextView) rootView.findViewById(R.id.task_item_reward);
      if (taskItemReward == null) {
        break missingId;
      }

      missingId = "taskItemRewardPic";
      ImageView taskItemRewardPic = (ImageView) rootView.findViewById(R.id.task_item_reward_pic);
      if (taskItemRewardPic == null) {
        break missingId;
      }

      missingId = "tvClaim";
      // This ID comes from com.vellelor.iReader.R, not the package R used for the other views.
      TextView tvClaim = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_claim);
      if (tvClaim == null) {
        break missingId;
      }

      missingId = "tvDoneProgress";
      TextView tvDoneProgress = (TextView) rootView.findViewById(R.id.tv_done_progress);
      if (tvDoneProgress == null) {
        break missingId;
      }

      missingId = "tvTaskDesc";
      TextView tvTaskDesc = (TextView) rootView.findViewById(R.id.tv_task_desc);
      if (tvTaskDesc == null) {
        break missingId;
      }

      missingId = "tvTaskVouchers";
      TextView tvTaskVouchers = (TextView) rootView.findViewById(R.id.tv_task_vouchers);
      if (tvTaskVouchers == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new TaskItemLayoutBinding((LinearLayout) rootView, arrayBottom, layoutSigninedItem,
          taskItemReward, taskItemRewardPic, tvClaim, tvDoneProgress, tvTaskDesc, tvTaskVouchers);
    }
    // Reached only through a break, e.g. the message ends in "tvTaskDesc" when tv_task_desc is
    // absent from the tree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
