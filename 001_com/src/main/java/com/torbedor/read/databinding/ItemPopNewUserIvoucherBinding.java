/*
 * Holds typed references into the item_pop_new_user_ivoucher layout. It uses the same six ids,
 * field names and lookup order as the discount coupon binding, but inflates its own layout.
 * Control runs from inflate to bind. bind checks each id in turn and builds the holder only when
 * all six are found; otherwise it throws with the first missing name.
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

public final class ItemPopNewUserIvoucherBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView unit;

  /**
   * Kept as a plain View, because the lookup for v_bg asks for nothing more specific.
   */
  @NonNull
  public final View background;

  /**
   * The arguments are stored without checks; bind is the only path here that first confirms every
   * view exists.
   */
  public ItemPopNewUserIvoucherBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView action, @NonNull TextView date, @NonNull TextView discount,
      @NonNull TextView label, @NonNull TextView unit, @NonNull View background) {
    this.rootView = rootView;
    this.action = action;
    this.date = date;
    this.discount = discount;
    this.label = label;
    this.unit = unit;
    this.background = background;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopNewUserIvoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopNewUserIvoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself, so a non-null parent only provides layout params.
    // Setting attachToParent to true means parent.addView is called, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_pop_new_user_ivoucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopNewUserIvoucherBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // Lookups stop at the first null. If tv_label and tv_unit are both missing, only "tvLabel"
    // appears in the message, since tv_unit is never searched.
    missingId: {
      TextView action = rootView.findViewById(R.id.tv_action);
      if (action == null) {
        missingId = "tvAction";
        break missingId;
      }

      // These two ids resolve through com.vellelor.iReader.R rather than com.torbedor.read.R.
      TextView date = rootView.findViewById(com.vellelor.iReader.R.id.tv_date);
      if (date == null) {
        missingId = "tvDate";
        break missingId;
      }

      TextView discount = rootView.findViewById(com.vellelor.iReader.R.id.tv_discount);
      if (discount == null) {
        missingId = "tvDiscount";
        break missingId;
      }

      TextView label = rootView.findViewById(R.id.tv_label);
      if (label == null) {
        missingId = "tvLabel";
        break missingId;
      }

      TextView unit = rootView.findViewById(R.id.tv_unit);
      if (unit == null) {
        missingId = "tvUnit";
        break missingId;
      }

      View background = rootView.findViewById(R.id.v_bg);
      if (background == null) {
        missingId = "vBg";
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after all six children are found; a different
      // root type throws ClassCastException.
      return new ItemPopNewUserIvoucherBinding((ConstraintLayout) rootView, action, date, discount,
          label, unit, background);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
