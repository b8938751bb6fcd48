/*
 * Binds the recharge_discount_banner_view layout to a root and five typed child views. inflate
 * adds the layout's views straight into a required parent and binds over that parent, so getRoot
 * returns the caller's container. bind can also be called on any view that already holds the five
 * ids. It throws naming the first id missing and otherwise hands the views to the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class RechargeDiscountBannerViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView bgView;

  @NonNull
  public final AppCompatTextView discountBookName;

  @NonNull
  public final AppCompatTextView discountDiscountOff;

  @NonNull
  public final AppCompatTextView discountTitle;

  /**
   * A ConstraintLayout Guideline draws nothing and serves as an anchor for constraints. Moving it,
   * for example with setGuidelinePercent, moves the views constrained to it.
   */
  @NonNull
  public final Guideline guideLineCenter;

  public RechargeDiscountBannerViewBinding(@NonNull View rootView,
      @NonNull AppCompatImageView bgView, @NonNull AppCompatTextView discountBookName,
      @NonNull AppCompatTextView discountDiscountOff, @NonNull AppCompatTextView discountTitle,
      @NonNull Guideline guideLineCenter) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.discountBookName = discountBookName;
    this.discountDiscountOff = discountDiscountOff;
    this.discountTitle = discountTitle;
    this.guideLineCenter = guideLineCenter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeDiscountBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without this check, a null parent would make the inflate call below return an unattached
    // view, and bind would then fail on null. The check fails early with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.recharge_discount_banner_view, parent);
    // bind receives parent, not the inflated views, so lookups cover the whole container and
    // rootView becomes the container.
    return bind(parent);
  }

  @NonNull
  public static RechargeDiscountBannerViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    String missingId;
    missingId: {
      missingId = "bgView";
      AppCompatImageView bgView = rootView.findViewById(R.id.bg_view);
      if (bgView == null) {
        break missingId;
      }

      missingId = "discountBookName";
      AppCompatTextView discountBookName = rootView.findViewById(R.id.discount_book_name);
      if (discountBookName == null) {
        break missingId;
      }

      missingId = "discountDiscountOff";
      AppCompatTextView discountDiscountOff = rootView.findViewById(R.id.discount_discount_off);
      if (discountDiscountOff == null) {
        break missingId;
      }

      missingId = "discountTitle";
      AppCompatTextView discountTitle = rootView.findViewById(R.id.discount_title);
      if (discountTitle == null) {
        break missingId;
      }

      missingId = "guideLineCenter";
      Guideline guideLineCenter = rootView.findViewById(R.id.guide_line_center);
      if (guideLineCenter == null) {
        break missingId;
      }

      // No cast of rootView is needed here, unlike the reading-time binding, because this root
      // field is a plain View.
      return new RechargeDiscountBannerViewBinding(rootView, bgView, discountBookName,
          discountDiscountOff, discountTitle, guideLineCenter);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
