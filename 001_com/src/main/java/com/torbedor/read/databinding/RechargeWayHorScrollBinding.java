/*
 * Binds the payment-method container and the horizontal scroll view of the recharge_way_hor_scroll
 * layout. inflate attaches the layout to a required parent and binds against that parent, so
 * getRoot yields the parent itself. bind on its own works on any view that contains both IDs.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeWayHorScrollBinding implements ViewBinding {
  @NonNull public final View rootView;

  @NonNull public final LinearLayoutCompat paymentMethods;

  @NonNull public final HorizontalScrollView paymentTabScroll;

  public RechargeWayHorScrollBinding(@NonNull View rootView,
      @NonNull LinearLayoutCompat paymentMethods,
      @NonNull HorizontalScrollView paymentTabScroll) {
    this.rootView = rootView;
    this.paymentMethods = paymentMethods;
    this.paymentTabScroll = paymentTabScroll;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayHorScrollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because the two-argument inflate attaches the layout's views as children of parent, bind is
    // given parent rather than the inflater's return value.
    inflater.inflate(R.layout.recharge_way_hor_scroll, parent);
    return bind(parent);
  }

  @NonNull
  public static RechargeWayHorScrollBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // payment_methods is checked first; when it is missing, paymentTabScroll is never looked up
    // and the exception reports paymentMethods.
    missing: {
      missingId = "paymentMethods";
      LinearLayoutCompat paymentMethods = rootView.findViewById(R.id.payment_methods);
      if (paymentMethods == null) {
        break missing;
      }

      missingId = "paymentTabScroll";
      HorizontalScrollView paymentTabScroll = rootView.findViewById(R.id.payment_tab_scroll);
      if (paymentTabScroll == null) {
        break missing;
      }

      return new RechargeWayHorScrollBinding(rootView, paymentMethods, paymentTabScroll);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
