/*
 * Binds one row of the recharge list layout to typed fields. inflate builds the row from its
 * layout resource, adds it to a parent if asked, and hands the root to bind. bind looks up each
 * child by id and fails on the first one that is missing. The fields are set once in the
 * constructor and then read by whoever holds the binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeListItemInReadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View layerPrice;

  @NonNull
  public final TextView coinNum;

  @NonNull
  public final TextView coins;

  @NonNull
  public final TextView ivouchersNum;

  @NonNull
  public final TextView limitTag;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceBase;

  @NonNull
  public final TextView tag;

  public RechargeListItemInReadBinding(@NonNull ConstraintLayout rootView,
      @NonNull View layerPrice, @NonNull TextView coinNum, @NonNull TextView coins,
      @NonNull TextView ivouchersNum, @NonNull TextView limitTag, @NonNull TextView price,
      @NonNull TextView priceBase, @NonNull TextView tag) {
    this.rootView = rootView;
    this.layerPrice = layerPrice;
    this.coinNum = coinNum;
    this.coins = coins;
    this.ivouchersNum = ivouchersNum;
    this.limitTag = limitTag;
    this.price = price;
    this.priceBase = priceBase;
    this.tag = tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeListItemInReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params from a container and is not
    // attached; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeListItemInReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // left to the next step; a true flag with a null parent therefore throws from addView.
    View root = inflater.inflate(R.layout.recharge_list_item_in_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeListItemInReadBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name, which is reported if the view is missing.
    String missingId;
    // A miss breaks out of this block to the throw below, while the success path returns from
    // inside it, so the throw runs only on a miss. Lookups after the first missing view are
    // skipped: if tv_coins is absent, the message ends in tvCoins and tv_ivouchers_num is never
    // queried.
    missingId: {
      missingId = "layerPrice";
      View layerPrice = rootView.findViewById(R.id.layer_price);
      if (layerPrice == null) {
        break missingId;
      }

      missingId = "tvCoinNum";
      TextView coinNum = rootView.findViewById(R.id.tv_coin_num);
      if (coinNum == null) {
        break missingId;
      }

      missingId = "tvCoins";
      TextView coins = rootView.findViewById(R.id.tv_coins);
      if (coins == null) {
        break missingId;
      }

      missingId = "tvIvouchersNum";
      TextView ivouchersNum = rootView.findViewById(R.id.tv_ivouchers_num);
      if (ivouchersNum == null) {
        break missingId;
      }

      missingId = "tvLimitTag";
      TextView limitTag = rootView.findViewById(R.id.tv_limit_tag);
      if (limitTag == null) {
        break missingId;
      }

      missingId = "tvPrice";
      TextView price = rootView.findViewById(R.id.tv_price);
      if (price == null) {
        break missingId;
      }

      missingId = "tvPriceBase";
      TextView priceBase = rootView.findViewById(R.id.tv_price_base);
      if (priceBase == null) {
        break missingId;
      }

      missingId = "tvTag";
      TextView tag = rootView.findViewById(R.id.tv_tag);
      if (tag == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout, even when every
      // child was found.
      return new RechargeListItemInReadBinding((ConstraintLayout) rootView, layerPrice, coinNum,
          coins, ivouchersNum, limitTag, price, priceBase, tag);
    }
    // The reported name comes from the layout id, not the field, so a miss of coinNum reads
    // tvCoinNum.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
