/*
 * Binds the top_up_card_item_layout tree: a ConstraintLayout root holding a background image and
 * seven text views. inflate creates the tree and optionally attaches it; bind then resolves every
 * child by ID in a fixed order and returns the filled holder. If any child is missing, no holder
 * is built and a NullPointerException names the first missing child.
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

public final class TopUpCardItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvNoteCoupons;

  @NonNull
  public final TextView tvTaskUnavailableDate;

  @NonNull
  public final TextView tvVoucherAvailableDate;

  @NonNull
  public final TextView tvVoucherAvailableDollar;

  @NonNull
  public final TextView tvVoucherTitle;

  @NonNull
  public final TextView vouncherToUse;

  @NonNull
  public final TextView vouncherValue;

  public TopUpCardItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull TextView tvNoteCoupons, @NonNull TextView tvTaskUnavailableDate,
      @NonNull TextView tvVoucherAvailableDate, @NonNull TextView tvVoucherAvailableDollar,
      @NonNull TextView tvVoucherTitle, @NonNull TextView vouncherToUse,
      @NonNull TextView vouncherValue) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.tvNoteCoupons = tvNoteCoupons;
    this.tvTaskUnavailableDate = tvTaskUnavailableDate;
    this.tvVoucherAvailableDate = tvVoucherAvailableDate;
    this.tvVoucherAvailableDollar = tvVoucherAvailableDollar;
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
  public static TopUpCardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so the root is neither attached nor given container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopUpCardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_up_card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only if rootView is a ConstraintLayout whose subtree contains all eight required IDs.
   */
  @NonNull
  public static TopUpCardItemLayoutBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // The labeled block acts as an early exit: each failed lookup breaks out with missingId
    // already set to its own name, skipping construction. For example, if
    // tv_voucher_available_date and vouncher_value are both absent, the message names
    // tvVoucherAvailableDate, because that lookup runs first.
    missingId: {
      missingId = "ivBg";
      ImageView ivBg = (ImageView) rootView.findViewById(R.id.iv_bg);
      if (ivBg == null) {
        break missingId;
      }

      missingId = "tvNoteCoupons";
      TextView tvNoteCoupons = (TextView) rootView.findViewById(R.id.tv_note_coupons);
      if (tvNoteCoupons == null) {
        break missingId;
      }

      missingId = "tvTaskUnavailableDate";
      TextView tvTaskUnavailableDate = (TextView) rootView.findViewById(R.id.tv_task_unavailable_date);
      if (tvTaskUnavailableDate == null) {
        break missingId;
      }

      missingId = "tvVoucherAvailableDate";
      TextView tvVoucherAvailableDate = (TextView) rootView.findViewById(R.id.tv_voucher_available_date);
      if (tvVoucherAvailableDate == null) {
        break missingId;
      }

      missingId = "tvVoucherAvailableDollar";
      TextView tvVoucherAvailableDollar = (TextView) rootView.findViewById(R.id.tv_voucher_available_dollar);
      if (tvVoucherAvailableDollar == null) {
        break missingId;
      }

      missingId = "tvVoucherTitle";
      TextView tvVoucherTitle = (TextView) rootView.findViewById(R.id.tv_voucher_title);
      if (tvVoucherTitle == null) {
        break missingId;
      }

      missingId = "vouncherToUse";
      TextView vouncherToUse = (TextView) rootView.findViewById(R.id.vouncher_to_use);
      if (vouncherToUse == null) {
        break missingId;
      }

      missingId = "vouncherValue";
      TextView vouncherValue = (TextView) rootView.findViewById(R.id.vouncher_value);
      if (vouncherValue == null) {
        break missingId;
      }

      // All eight lookups succeeded by this point; the cast of rootView is the last step that can
      // fail.
      return new TopUpCardItemLayoutBinding((ConstraintLayout) rootView, ivBg, tvNoteCoupons,
          tvTaskUnavailableDate, tvVoucherAvailableDate, tvVoucherAvailableDollar, tvVoucherTitle,
          vouncherToUse, vouncherValue);
    }
    // Only a break leads here; the message is the fixed prefix followed by the recorded name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
