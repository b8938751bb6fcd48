/*
 * Holds typed references to the views of one task row in the new_item_task layout: title,
 * description, progress, voucher and reward texts, a reward image, a claim text, an inner layout
 * and a divider. Both inflate overloads feed bind, which looks up nine children under the
 * LinearLayout root in a fixed order. The constructor runs only when all nine are found, so every
 * field of a returned binding refers to a view.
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

public final class NewItemTaskBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class carrying the divider2 ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout signedItemLayout;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final ImageView rewardImage;

  @NonNull
  public final TextView claimText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView doneProgressText;

  @NonNull
  public final TextView vouchersText;

  @NonNull
  public final TextView titleText;

  public NewItemTaskBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout signedItemLayout, @NonNull TextView rewardText,
      @NonNull ImageView rewardImage, @NonNull TextView claimText, @NonNull TextView descText,
      @NonNull TextView doneProgressText, @NonNull TextView vouchersText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.signedItemLayout = signedItemLayout;
    this.rewardText = rewardText;
    this.rewardImage = rewardImage;
    this.claimText = claimText;
    this.descText = descText;
    this.doneProgressText = doneProgressText;
    this.vouchersText = vouchersText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so no layout parameters from a container and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; it is added by hand only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.new_item_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewItemTaskBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a missing view can be reported by name.
    String missingId;
    // If layout_signined_item is absent, missingId already holds layoutSigninedItem when the break
    // runs, so that is the name reported, and none of the later views are looked up.
    missingId: {
      missingId = "divider2";
      View divider = rootView.findViewById(R.id.divider2);
      if (divider == null) {
        break missingId;
      }

      missingId = "layoutSigninedItem";
      LinearLayout signedItemLayout = rootView.findViewById(R.id.layout_signined_item);
      if (signedItemLayout == null) {
        break missingId;
      }

      missingId = "taskItemReward";
      TextView rewardText = rootView.findViewById(R.id.task_item_reward);
      if (rewardText == null) {
        break missingId;
      }

      missingId = "taskItemRewardPic";
      ImageView rewardImage = rootView.findViewById(R.id.task_item_reward_pic);
      if (rewardImage == null) {
        break missingId;
      }

      missingId = "tvClaim";
      // tvClaim, tvDesc and tvTitle are looked up by IDs from com.vellelor.iReader.R, not
      // com.torbedor.read.R. The layout must carry those exact IDs for these lookups to succeed.
      TextView claimText = rootView.findViewById(com.vellelor.iReader.R.id.tv_claim);
      if (claimText == null) {
        break missingId;
      }

      missingId = "tvDesc";
      TextView descText = rootView.findViewById(com.vellelor.iReader.R.id.tv_desc);
      if (descText == null) {
        break missingId;
      }

      missingId = "tvDoneProgress";
      // This lookup and the vouchers lookup after it use this package's R again.
      TextView doneProgressText = rootView.findViewById(R.id.tv_done_progress);
      if (doneProgressText == null) {
        break missingId;
      }

      missingId = "tvIvouchers";
      TextView vouchersText = rootView.findViewById(R.id.tv_ivouchers);
      if (vouchersText == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView titleText = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // after all nine lookups succeed.
      return new NewItemTaskBinding((LinearLayout) rootView, divider, signedItemLayout, rewardText,
          rewardImage, claimText, descText, doneProgressText, vouchersText, titleText);
    }
    // Reached only through a break, so the message joins the fixed prefix with the last name
    // assigned, e.g. Missing required view with ID: tvDesc.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
