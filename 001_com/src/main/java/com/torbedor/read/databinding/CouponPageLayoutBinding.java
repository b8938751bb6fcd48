/*
 * Binds the coupon page layout to typed fields: a FrameLayout root holding a RecyclerView and a
 * NoDataView. Inflation goes through bind, which looks both children up by ID. It throws
 * NullPointerException naming the first one it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class CouponPageLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView couponRecyclerView;

  @NonNull
  public final NoDataView noDataView;

  public CouponPageLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView couponRecyclerView, @NonNull NoDataView noDataView) {
    this.rootView = rootView;
    this.couponRecyclerView = couponRecyclerView;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params while bind still
    // receives the layout's root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.coupon_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponPageLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with the name of its binding field.
    int id;
    String missingId;
    // The RecyclerView is checked first, so if both children are absent the message names only
    // "couponRecyclerView".
    missingId: {
      id = com.vellelor.iReader.R.id.coupon_recycler_view;
      RecyclerView couponRecyclerView = rootView.findViewById(id);
      if (couponRecyclerView == null) {
        missingId = "couponRecyclerView";
        break missingId;
      }

      id = R.id.no_data_view;
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        missingId = "noDataView";
        break missingId;
      }

      // bind must be given the FrameLayout root of this layout, or the cast throws
      // ClassCastException.
      return new CouponPageLayoutBinding((FrameLayout) rootView, couponRecyclerView, noDataView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
