package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogVipSubscribeSuccBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Receives the view that bind looks up as ivClose.
   */
  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView tvBtn;

  /**
   * Declared as a FrameLayout; bind casts the view with id tv_renew_title to FrameLayout, so in
   * this layout that id must name a FrameLayout, or a ClassCastException follows.
   */
  @NonNull
  public final FrameLayout tvRenewTitle;

  @NonNull
  public final TextView vipInvalidContent;

  @NonNull
  public final TextView vipSubscrieSuccText;

  public DialogVipSubscribeSuccBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout layout, @NonNull TextView tvBtn,
      @NonNull FrameLayout tvRenewTitle, @NonNull TextView vipInvalidContent,
      @NonNull TextView vipSubscrieSuccText) {
    this.rootView = rootView;
    this.closeImage = ivClose;
    this.layout = layout;
    this.tvBtn = tvBtn;
    this.tvRenewTitle = tvRenewTitle;
    this.vipInvalidContent = vipInvalidContent;
    this.vipSubscrieSuccText = vipSubscrieSuccText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipSubscribeSuccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipSubscribeSuccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below; a true attachToParent with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.dialog_vip_subscribe_succ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipSubscribeSuccBinding bind(@NonNull View rootView) {
    // missingId holds the name of the view being looked up, reported if it is not found.
    String missingId;
    // Lookups run in the order below; if both tv_btn and vip_subscrie_succ_text were absent, the
    // exception would name tvBtn, since it is checked first.
    missingId: {
      missingId = "ivClose";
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
      FrameLayout tvRenewTitle = (FrameLayout) rootView.findViewById(R.id.tv_renew_title);
      if (tvRenewTitle == null) {
        break missingId;
      }

      missingId = "vipInvalidContent";
      TextView vipInvalidContent = (TextView) rootView.findViewById(R.id.vip_invalid_content);
      if (vipInvalidContent == null) {
        break missingId;
      }

      missingId = "vipSubscrieSuccText";
      TextView vipSubscrieSuccText =
          (TextView) rootView.findViewById(R.id.vip_subscrie_succ_text);
      if (vipSubscrieSuccText == null) {
        break missingId;
      }

      // Reached only once all six lookups have succeeded.
      return new DialogVipSubscribeSuccBinding((LinearLayout) rootView, ivClose, layout, tvBtn,
          tvRenewTitle, vipInvalidContent, vipSubscrieSuccText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
