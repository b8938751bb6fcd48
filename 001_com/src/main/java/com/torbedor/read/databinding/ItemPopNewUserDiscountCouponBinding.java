/*
 * Gives typed access to the item_pop_new_user_discount_coupon layout: a ConstraintLayout root
 * holding five text views and one plain background view. inflate turns the layout into a view tree
 * and passes it to bind. bind resolves the six children in a fixed order, mixing ids from two R
 * classes. It either builds the holder or throws, naming the first child it could not find. The
 * constructor stores whatever it receives, so bind is what keeps the fields non-null.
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

public final class ItemPopNewUserDiscountCouponBinding implements ViewBinding {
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
   * Typed as a plain View because only View methods are needed for the v_bg lookup.
   */
  @NonNull
  public final View background;

  /**
   * No validation here; passing null views directly to this constructor bypasses the missing-view
   * error that bind raises.
   */
  public ItemPopNewUserDiscountCouponBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemPopNewUserDiscountCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the root comes back detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopNewUserDiscountCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When present, the parent only shapes layout params during inflation. Attachment happens in
    // the following step, which calls addView on parent and so needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_pop_new_user_discount_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopNewUserDiscountCouponBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // A lookup that returns null records the binding-side name and breaks to the throw, skipping
    // every later lookup. For example, with tv_action present but tv_date absent, the message is
    // "Missing required view with ID: tvDate" and tv_discount is never searched.
    missingId: {
      TextView action = rootView.findViewById(R.id.tv_action);
      if (action == null) {
        missingId = "tvAction";
        break missingId;
      }

      // tv_date and tv_discount come from the com.vellelor.iReader R class, while the other ids come
      // from com.torbedor.read.R.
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

      // Only a tree whose root is a ConstraintLayout gets past this cast; any other root raises
      // ClassCastException.
      return new ItemPopNewUserDiscountCouponBinding((ConstraintLayout) rootView, action, date,
          discount, label, unit, background);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
