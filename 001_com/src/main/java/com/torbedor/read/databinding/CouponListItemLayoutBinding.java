/*
 * Binds the views of the coupon list item layout to typed fields, so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind looks up the seven child views by resource ID and fails on the first one it cannot
 * find. Otherwise it hands all of them, with the root, to the constructor. The instance only holds
 * references, so its fields point into the one tree it was bound from.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CouponListItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView noteCoupons;

  @NonNull
  public final TextView taskUnavailableDate;

  @NonNull
  public final TextView tvVoucherTitle;

  @NonNull
  public final TextView vouncherToUse;

  @NonNull
  public final TextView vouncherValue;

  /**
   * Stores the views exactly as given, with no checks; bind is the path that rejects a missing
   * view before this is called.
   */
  public CouponListItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivSelected, @NonNull TextView noteCoupons,
      @NonNull TextView taskUnavailableDate, @NonNull TextView tvVoucherTitle,
      @NonNull TextView vouncherToUse, @NonNull TextView vouncherValue) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivSelected = ivSelected;
    this.noteCoupons = noteCoupons;
    this.taskUnavailableDate = taskUnavailableDate;
    this.tvVoucherTitle = tvVoucherTitle;
    this.vouncherToUse = vouncherToUse;
    this.vouncherValue = vouncherValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout params from, and the root is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while
    // still returning the layout's own root. Attaching by hand afterwards means bind sees that
    // root rather than parent. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.coupon_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponListItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    // Checks run in field order and stop at the first lookup that returns null. For example, if
    // iv_bg is found but iv_selected is not, missingId becomes "ivSelected" and the message reads
    // "Missing required view with ID: ivSelected".
    missingId: {
      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        missingId = "ivBg";
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = rootView.findViewById(id);
      if (ivSelected == null) {
        missingId = "ivSelected";
        break missingId;
      }

      id = R.id.tv_note_coupons;
      TextView noteCoupons = rootView.findViewById(id);
      if (noteCoupons == null) {
        missingId = "tvNoteCoupons";
        break missingId;
      }

      id = R.id.tv_task_unavailable_date;
      TextView taskUnavailableDate = rootView.findViewById(id);
      if (taskUnavailableDate == null) {
        missingId = "tvTaskUnavailableDate";
        break missingId;
      }

      id = R.id.tv_voucher_title;
      TextView tvVoucherTitle = rootView.findViewById(id);
      if (tvVoucherTitle == null) {
        missingId = "tvVoucherTitle";
        break missingId;
      }

      id = R.id.vouncher_to_use;
      TextView vouncherToUse = rootView.findViewById(id);
      if (vouncherToUse == null) {
        missingId = "vouncherToUse";
        break missingId;
      }

      id = R.id.vouncher_value;
      TextView vouncherValue = rootView.findViewById(id);
      if (vouncherValue == null) {
        missingId = "vouncherValue";
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new CouponListItemLayoutBinding((ConstraintLayout) rootView, ivBg, ivSelected,
          noteCoupons, taskUnavailableDate, tvVoucherTitle, vouncherToUse, vouncherValue);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
