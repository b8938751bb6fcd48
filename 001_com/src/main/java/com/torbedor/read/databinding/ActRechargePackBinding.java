package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/** The views of act_recharge_pack: the pack's price, coins, daily vouchers, rules and buy button. */
public final class ActRechargePackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ZYTitleBar titleBar;
  @NonNull
  public final TextView contentText, coinsPlusText, vouchersNumText, priceText, priceUnitText, priceBottomText,
      coinUnitText, coinsText, vouchersText, coinsTipsText, vouchersTipsText, ruleDescText, agreementText;
  @NonNull
  public final MaterialButton subscribeButton;

  private ActRechargePackBinding(@NonNull LinearLayout root) {
    this.root = root;
    titleBar = find(root, R.id.public_top, "titleBar");
    contentText = find(root, R.id.tv_content, "contentText");
    coinsPlusText = find(root, R.id.tv_coins_plus, "coinsPlusText");
    vouchersNumText = find(root, R.id.tv_vouchers_num, "vouchersNumText");
    priceText = find(root, R.id.tv_price, "priceText");
    priceUnitText = find(root, R.id.tv_price_unit, "priceUnitText");
    priceBottomText = find(root, R.id.tv_price_bottom, "priceBottomText");
    coinUnitText = find(root, R.id.tv_coin_unit, "coinUnitText");
    coinsText = find(root, R.id.tv_coins, "coinsText");
    vouchersText = find(root, R.id.tv_vouchers, "vouchersText");
    coinsTipsText = find(root, R.id.tv_coins_tips, "coinsTipsText");
    vouchersTipsText = find(root, R.id.tv_vouchers_tips, "vouchersTipsText");
    ruleDescText = find(root, R.id.tv_rule_desc, "ruleDescText");
    agreementText = find(root, R.id.tv_agreement, "agreementText");
    subscribeButton = find(root, R.id.btn_subscribe, "subscribeButton");
  }

  private static <T extends View> T find(View root, int id, String name) {
    T view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActRechargePackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRechargePackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_recharge_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActRechargePackBinding((LinearLayout) root);
  }
}
