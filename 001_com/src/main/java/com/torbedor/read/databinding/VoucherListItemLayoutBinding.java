/*
 * Binds one row of the voucher list, the voucher_list_item_layout, under a ConstraintLayout root.
 * The row has a background image and six text views. Both inflate overloads create a new row and
 * pass its root to bind. A list adapter can also call bind on an existing row view. bind looks up
 * the seven children in a fixed order and returns a holder only if every one is present. Otherwise
 * it throws with the name of the first view that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class VoucherListItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView couponNote;

  @NonNull
  public final TextView unavailableDate;

  @NonNull
  public final TextView availableDate;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toUse;

  @NonNull
  public final TextView value;

  public VoucherListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull TextView couponNote,
      @NonNull TextView unavailableDate, @NonNull TextView availableDate, @NonNull TextView title,
      @NonNull TextView toUse, @NonNull TextView value) {
    this.rootView = rootView;
    this.background = background;
    this.couponNote = couponNote;
    this.unavailableDate = unavailableDate;
    this.availableDate = availableDate;
    this.title = title;
    this.toUse = toUse;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false sizes the row with the parent's layout params but
    // leaves attaching to the explicit addView below, which is skipped when attachToParent is
    // false and requires a non-null parent when it is true.
    View root = inflater.inflate(R.layout.voucher_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherListItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.iv_bg;
      missingId = "ivBg";
      // findViewById searches the root and all of its descendants, so these children can sit at
      // any depth in the row.
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.tv_note_coupons;
      missingId = "tvNoteCoupons";
      TextView couponNote = rootView.findViewById(id);
      if (couponNote == null) {
        break missingId;
      }

      id = R.id.tv_task_unavailable_date;
      missingId = "tvTaskUnavailableDate";
      // The three text lookups from here on run in order; if the unavailable-date view and the
      // title are both absent, only "tvTaskUnavailableDate" is reported, because the block is left
      // at the first failure.
      TextView unavailableDate = rootView.findViewById(id);
      if (unavailableDate == null) {
        break missingId;
      }

      id = R.id.tv_voucher_available_date;
      missingId = "tvVoucherAvailableDate";
      TextView availableDate = rootView.findViewById(id);
      if (availableDate == null) {
        break missingId;
      }

      id = R.id.tv_voucher_title;
      missingId = "tvVoucherTitle";
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vouncher_to_use;
      missingId = "vouncherToUse";
      TextView toUse = rootView.findViewById(id);
      if (toUse == null) {
        break missingId;
      }

      id = R.id.vouncher_value;
      missingId = "vouncherValue";
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the row's root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new VoucherListItemLayoutBinding((ConstraintLayout) rootView, background, couponNote,
          unavailableDate, availableDate, title, toUse, value);
    }
    // Only reachable through a break, so missingId names the first child that findViewById
    // returned null for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
