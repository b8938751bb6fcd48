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

public final class DialogVipRenewalFailedBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the view that bind looks up under the name ivClose; the constructor parameter of that
   * name is stored here.
   */
  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvRenewTitle;

  @NonNull
  public final TextView vipInvalidContent;

  /**
   * Stores each view without checks.
   */
  public DialogVipRenewalFailedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout layout, @NonNull TextView tvBtn,
      @NonNull TextView tvRenewTitle, @NonNull TextView vipInvalidContent) {
    this.rootView = rootView;
    this.closeImage = ivClose;
    this.layout = layout;
    this.tvBtn = tvBtn;
    this.tvRenewTitle = tvRenewTitle;
    this.vipInvalidContent = vipInvalidContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipRenewalFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipRenewalFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; when attachToParent is true the root is added to
    // parent here instead, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_vip_renewal_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipRenewalFailedBinding bind(@NonNull View rootView) {
    // missingId holds the name of the view being looked up, reported if it is not found.
    String missingId;
    // The name is set before each search, so a break reports it; because ivClose is checked first,
    // a layout missing every child reports ivClose.
    missingId: {
      missingId = "ivClose";
      // This id comes from the com.vellelor.iReader R class, not this module's R.id.
      ImageView ivClose = (ImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_close);
      if (ivClose == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (layout == null) {
        break missingId;
      }

      missingId = "tvBtn";
      TextView tvBtn = (TextView) rootView.findViewById(R.id.tv_btn);
      if (tvBtn == null) {
        break missingId;
      }

      missingId = "tvRenewTitle";
      TextView tvRenewTitle = (TextView) rootView.findViewById(R.id.tv_renew_title);
      if (tvRenewTitle == null) {
        break missingId;
      }

      missingId = "vipInvalidContent";
      TextView vipInvalidContent = (TextView) rootView.findViewById(R.id.vip_invalid_content);
      if (vipInvalidContent == null) {
        break missingId;
      }

      // The root is cast only after all five children have been found.
      return new DialogVipRenewalFailedBinding((LinearLayout) rootView, ivClose, layout, tvBtn,
          tvRenewTitle, vipInvalidContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
