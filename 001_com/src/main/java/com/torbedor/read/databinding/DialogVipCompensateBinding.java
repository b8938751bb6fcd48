package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogVipCompensateBinding implements ViewBinding {
  /**
   * Top-level view handed to bind, cast to LinearLayout; the layout field is resolved separately
   * through the id layout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ConstraintLayout layoutMid;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvDateValid;

  @NonNull
  public final TextView tvVouchers;

  @NonNull
  public final TextView vipCompensateContent;

  @NonNull
  public final TextView vipCompensateContent1;

  /**
   * Keeps the given references as they are; callers outside bind must supply non-null views
   * themselves.
   */
  public DialogVipCompensateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull ConstraintLayout layoutMid, @NonNull TextView tvBtn, @NonNull TextView tvDateValid,
      @NonNull TextView tvVouchers, @NonNull TextView vipCompensateContent,
      @NonNull TextView vipCompensateContent1) {
    this.rootView = rootView;
    this.layout = layout;
    this.layoutMid = layoutMid;
    this.tvBtn = tvBtn;
    this.tvDateValid = tvDateValid;
    this.tvVouchers = tvVouchers;
    this.vipCompensateContent = vipCompensateContent;
    this.vipCompensateContent1 = vipCompensateContent1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipCompensateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipCompensateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout params during inflation; adding to it happens next,
    // and only on request.
    View root = inflater.inflate(R.layout.dialog_vip_compensate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipCompensateBinding bind(@NonNull View rootView) {
    // missingId holds the name of the view being looked up, reported if it is not found.
    String missingId;
    // Each step records the field name, searches the tree and breaks on null. With
    // vip_compensate_content1 missing, all six earlier lookups succeed and the message ends with
    // vipCompensateContent1.
    missingId: {
      missingId = "layout";
      LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (layout == null) {
        break missingId;
      }

      missingId = "layoutMid";
      ConstraintLayout layoutMid = (ConstraintLayout) rootView.findViewById(R.id.layout_mid);
      if (layoutMid == null) {
        break missingId;
      }

      missingId = "tvBtn";
      TextView tvBtn = (TextView) rootView.findViewById(R.id.tv_btn);
      if (tvBtn == null) {
        break missingId;
      }

      missingId = "tvDateValid";
      TextView tvDateValid = (TextView) rootView.findViewById(R.id.tv_date_valid);
      if (tvDateValid == null) {
        break missingId;
      }

      missingId = "tvVouchers";
      TextView tvVouchers = (TextView) rootView.findViewById(R.id.tv_vouchers);
      if (tvVouchers == null) {
        break missingId;
      }

      missingId = "vipCompensateContent";
      TextView vipCompensateContent =
          (TextView) rootView.findViewById(R.id.vip_compensate_content);
      if (vipCompensateContent == null) {
        break missingId;
      }

      missingId = "vipCompensateContent1";
      TextView vipCompensateContent1 =
          (TextView) rootView.findViewById(R.id.vip_compensate_content1);
      if (vipCompensateContent1 == null) {
        break missingId;
      }

      // Reached only after all seven lookups have returned views.
      return new DialogVipCompensateBinding((LinearLayout) rootView, layout, layoutMid, tvBtn,
          tvDateValid, tvVouchers, vipCompensateContent, vipCompensateContent1);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
