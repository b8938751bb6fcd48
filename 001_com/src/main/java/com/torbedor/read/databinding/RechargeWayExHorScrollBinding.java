/*
 * Binds the arrow and the payment-method container of the recharge_way_ex_hor_scroll layout, which
 * inflate adds straight into a given parent. That parent then serves as the binding's root. bind
 * resolves both children from it by ID and fails on the first one that is missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeWayExHorScrollBinding implements ViewBinding {
  @NonNull public final View rootView;

  @NonNull public final AppCompatImageView arrowShowMore;

  @NonNull public final LinearLayoutCompat paymentMethods;

  public RechargeWayExHorScrollBinding(@NonNull View rootView,
      @NonNull AppCompatImageView arrowShowMore,
      @NonNull LinearLayoutCompat paymentMethods) {
    this.rootView = rootView;
    this.arrowShowMore = arrowShowMore;
    this.paymentMethods = paymentMethods;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayExHorScrollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the layout needs a container to attach
    // to and bind searches that container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.recharge_way_ex_hor_scroll, parent);
    return bind(parent);
  }

  @NonNull
  public static RechargeWayExHorScrollBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // If arrow_show_more is absent, the block exits before payment_methods is searched, so the
    // message names arrowShowMore even when both views are missing.
    missing: {
      missingId = "arrowShowMore";
      AppCompatImageView arrowShowMore = rootView.findViewById(R.id.arrow_show_more);
      if (arrowShowMore == null) {
        break missing;
      }

      missingId = "paymentMethods";
      LinearLayoutCompat paymentMethods = rootView.findViewById(R.id.payment_methods);
      if (paymentMethods == null) {
        break missing;
      }

      return new RechargeWayExHorScrollBinding(rootView, arrowShowMore, paymentMethods);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
