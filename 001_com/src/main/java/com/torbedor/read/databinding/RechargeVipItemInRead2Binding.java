package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/** Binding of layout/recharge_vip_item_in_read2, a merge layout inflated into its parent: rootView is that parent. */
public final class RechargeVipItemInRead2Binding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView getTipText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView tvTag;

  private RechargeVipItemInRead2Binding(@NonNull View rootView, @NonNull TextView titleText, @NonNull TextView getTipText, @NonNull TextView priceText, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.getTipText = getTipText;
    this.priceText = priceText;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeVipItemInRead2Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.recharge_vip_item_in_read2, parent);
    return bind(parent);
  }

  @NonNull
  public static RechargeVipItemInRead2Binding bind(@NonNull View rootView) {
    TextView titleText = rootView.findViewById(R.id.title_text);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("title_text"));
    }
    TextView getTipText = rootView.findViewById(R.id.get_tip_text);
    if (getTipText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("get_tip_text"));
    }
    TextView priceText = rootView.findViewById(R.id.price_text);
    if (priceText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("price_text"));
    }
    TextView tvTag = rootView.findViewById(R.id.tv_tag);
    if (tvTag == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tv_tag"));
    }
    return new RechargeVipItemInRead2Binding(rootView, titleText, getTipText, priceText, tvTag);
  }
}
