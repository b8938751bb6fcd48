/*
 * Binds the ten child views of the unsubscribed item layout, plus its root, to final fields for
 * direct access. Callers inflate through either inflate overload, which both delegate to bind, or
 * pass an existing root to bind directly. bind looks up the ten children in field order and builds
 * the binding only when all are found; at the first missing one it stops and throws a
 * NullPointerException naming that field. The root is cast to ConstraintLayout, so this binding
 * fits only a tree whose root is one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FragmentSubscribeV2ItemUnsubscribeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBundle;

  /**
   * Typed as a LinearLayout, so the view at ll_action_btn must be one, or the lookup fails with a
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout llActionBtn;

  @NonNull
  public final AppCompatTextView tvBundleValue;

  @NonNull
  public final AppCompatTextView tvCoin;

  @NonNull
  public final AppCompatTextView tvDescCoin;

  @NonNull
  public final AppCompatTextView tvDescIvoucher;

  @NonNull
  public final AppCompatTextView tvDescPackRule;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvPriceBase;

  /**
   * A plain View, so any view class at v_line satisfies the lookup.
   */
  @NonNull
  public final View vLine;

  /**
   * Stores the eleven views without checks; bind confirms that each child exists before calling
   * this.
   */
  public FragmentSubscribeV2ItemUnsubscribeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBundle, @NonNull LinearLayout llActionBtn,
      @NonNull AppCompatTextView tvBundleValue, @NonNull AppCompatTextView tvCoin,
      @NonNull AppCompatTextView tvDescCoin, @NonNull AppCompatTextView tvDescIvoucher,
      @NonNull AppCompatTextView tvDescPackRule, @NonNull AppCompatTextView tvPrice,
      @NonNull AppCompatTextView tvPriceBase, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivBundle = ivBundle;
    this.llActionBtn = llActionBtn;
    this.tvBundleValue = tvBundleValue;
    this.tvCoin = tvCoin;
    this.tvDescCoin = tvDescCoin;
    this.tvDescIvoucher = tvDescIvoucher;
    this.tvDescPackRule = tvDescPackRule;
    this.tvPrice = tvPrice;
    this.tvPriceBase = tvPriceBase;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeV2ItemUnsubscribeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeV2ItemUnsubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument prevents the inflater from attaching, so the parent only contributes
    // layout params; attaching happens in the next step if requested.
    View root = inflater.inflate(R.layout.fragment_subscribe_v2_item_unsubscribe, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after the root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeV2ItemUnsubscribeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is named in the exception.
    int id;
    String missingId;
    missingId: {
      // Every id here comes from this module's R class; the lookup order matches the field order,
      // which decides which missing view gets reported.
      id = R.id.iv_bundle;
      missingId = "ivBundle";
      AppCompatImageView ivBundle = rootView.findViewById(id);
      if (ivBundle == null) {
        break missingId;
      }

      id = R.id.ll_action_btn;
      missingId = "llActionBtn";
      LinearLayout llActionBtn = rootView.findViewById(id);
      if (llActionBtn == null) {
        break missingId;
      }

      id = R.id.tv_bundle_value;
      missingId = "tvBundleValue";
      AppCompatTextView tvBundleValue = rootView.findViewById(id);
      if (tvBundleValue == null) {
        break missingId;
      }

      id = R.id.tv_coin;
      missingId = "tvCoin";
      AppCompatTextView tvCoin = rootView.findViewById(id);
      if (tvCoin == null) {
        break missingId;
      }

      id = R.id.tv_desc_coin;
      missingId = "tvDescCoin";
      AppCompatTextView tvDescCoin = rootView.findViewById(id);
      if (tvDescCoin == null) {
        break missingId;
      }

      id = R.id.tv_desc_ivoucher;
      missingId = "tvDescIvoucher";
      AppCompatTextView tvDescIvoucher = rootView.findViewById(id);
      if (tvDescIvoucher == null) {
        break missingId;
      }

      id = R.id.tv_desc_pack_rule;
      missingId = "tvDescPackRule";
      AppCompatTextView tvDescPackRule = rootView.findViewById(id);
      if (tvDescPackRule == null) {
        break missingId;
      }

      id = R.id.tv_price;
      missingId = "tvPrice";
      AppCompatTextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_base;
      missingId = "tvPriceBase";
      AppCompatTextView tvPriceBase = rootView.findViewById(id);
      if (tvPriceBase == null) {
        break missingId;
      }

      id = R.id.v_line;
      missingId = "vLine";
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // ten children are present.
      return new FragmentSubscribeV2ItemUnsubscribeBinding((ConstraintLayout) rootView, ivBundle,
          llActionBtn, tvBundleValue, tvCoin, tvDescCoin, tvDescIvoucher, tvDescPackRule, tvPrice,
          tvPriceBase, vLine);
    }
    // Reached only through a break; for example, if tvPrice is found but tvPriceBase is not, the
    // message ends in "tvPriceBase", and vLine is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
