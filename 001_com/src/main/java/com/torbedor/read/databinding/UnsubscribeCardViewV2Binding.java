/*
 * Holds typed references to the views of the unsubscribe_card_view_v2 layout, whose LinearLayout
 * root holds an AppCompatImageView and four text views. A caller gets an instance from inflate,
 * which builds the layout and passes its root to bind, or by calling bind on a view inflated
 * elsewhere. bind looks up each child by id in a fixed order and stops at the first one absent, so
 * every field of a returned object is non-null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class UnsubscribeCardViewV2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView backTexture;

  @NonNull
  public final TextView subscribeBtn;

  @NonNull
  public final TextView topVoucherMonth;

  @NonNull
  public final TextView topVoucherTip;

  @NonNull
  public final TextView topVoucherTipGet;

  public UnsubscribeCardViewV2Binding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView backTexture, @NonNull TextView subscribeBtn,
      @NonNull TextView topVoucherMonth, @NonNull TextView topVoucherTip,
      @NonNull TextView topVoucherTipGet) {
    this.root = root;
    this.backTexture = backTexture;
    this.subscribeBtn = subscribeBtn;
    this.topVoucherMonth = topVoucherMonth;
    this.topVoucherTip = topVoucherTip;
    this.topVoucherTipGet = topVoucherTipGet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static UnsubscribeCardViewV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnsubscribeCardViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root
    // instead of parent, while parent still supplies layout params; with attachToParent true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.unsubscribe_card_view_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnsubscribeCardViewV2Binding bind(@NonNull View rootView) {
    int id;
    // Name of the first view that is not found, used in the exception message.
    String missingId;
    // Each step sets id and missingId before the lookup, so a break leaves missingId naming the
    // view just missed; for example, if both subscribe_btn and top_voucher_tip are absent, only
    // "subscribeBtn" is reported because it is checked first.
    missingId: {
      id = R.id.back_texture;
      missingId = "backTexture";
      AppCompatImageView backTexture = rootView.findViewById(id);
      if (backTexture == null) {
        break missingId;
      }

      id = R.id.subscribe_btn;
      missingId = "subscribeBtn";
      TextView subscribeBtn = rootView.findViewById(id);
      if (subscribeBtn == null) {
        break missingId;
      }

      id = R.id.top_voucher_month;
      missingId = "topVoucherMonth";
      TextView topVoucherMonth = rootView.findViewById(id);
      if (topVoucherMonth == null) {
        break missingId;
      }

      id = R.id.top_voucher_tip;
      missingId = "topVoucherTip";
      TextView topVoucherTip = rootView.findViewById(id);
      if (topVoucherTip == null) {
        break missingId;
      }

      id = R.id.top_voucher_tip_get;
      missingId = "topVoucherTipGet";
      TextView topVoucherTipGet = rootView.findViewById(id);
      if (topVoucherTipGet == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new UnsubscribeCardViewV2Binding((LinearLayout) rootView, backTexture, subscribeBtn,
          topVoucherMonth, topVoucherTip, topVoucherTipGet);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
