/*
 * Binds the title, the payment-method container and the horizontal scroll view of the
 * recharge_way_layout layout. Its inflate needs a parent: the layout is attached to that parent
 * and bind runs on it. As a result, the binding's root is the container the caller supplied, not a
 * view created here.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeWayLayoutBinding implements ViewBinding {
  @NonNull public final View rootView;

  @NonNull public final TextView paymentMethodTitle;

  @NonNull public final LinearLayoutCompat paymentMethods;

  @NonNull public final HorizontalScrollView paymentTabLayout;

  public RechargeWayLayoutBinding(@NonNull View rootView, @NonNull TextView paymentMethodTitle,
      @NonNull LinearLayoutCompat paymentMethods,
      @NonNull HorizontalScrollView paymentTabLayout) {
    this.rootView = rootView;
    this.paymentMethodTitle = paymentMethodTitle;
    this.paymentMethods = paymentMethods;
    this.paymentTabLayout = paymentTabLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeWayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected explicitly, since otherwise the inflated views would stay detached
    // and bind would be called on null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.recharge_way_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static RechargeWayLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the binding name of its view so a missing one can be reported.
    String missingId;
    // Views are searched in the order title, container, scroll view, and the first missing one
    // ends the block. For example, a layout lacking payment_tab_layout fails with the message
    // naming paymentTabLayout after the first two lookups succeed.
    missing: {
      missingId = "paymentMethodTitle";
      TextView paymentMethodTitle = rootView.findViewById(R.id.payment_method_title);
      if (paymentMethodTitle == null) {
        break missing;
      }

      missingId = "paymentMethods";
      LinearLayoutCompat paymentMethods = rootView.findViewById(R.id.payment_methods);
      if (paymentMethods == null) {
        break missing;
      }

      missingId = "paymentTabLayout";
      HorizontalScrollView paymentTabLayout = rootView.findViewById(R.id.payment_tab_layout);
      if (paymentTabLayout == null) {
        break missing;
      }

      return new RechargeWayLayoutBinding(rootView, paymentMethodTitle, paymentMethods,
          paymentTabLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
