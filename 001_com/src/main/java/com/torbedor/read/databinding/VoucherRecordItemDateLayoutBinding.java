/*
 * Binds the voucher_record_item_date_layout, a FrameLayout that holds one date text view. Both
 * inflate overloads create the view and pass its root to bind. bind performs the single lookup and
 * either returns the holder or throws, naming the date view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class VoucherRecordItemDateLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView dateText;

  public VoucherRecordItemDateLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dateText) {
    this.rootView = rootView;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherRecordItemDateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherRecordItemDateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below on request and then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.voucher_record_item_date_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherRecordItemDateLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so a missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.tv_voucher_record_date;
      missingId = "tvVoucherRecordDate";
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      // Reached only when the date view is found; the cast requires a FrameLayout root and throws
      // ClassCastException otherwise.
      return new VoucherRecordItemDateLayoutBinding((FrameLayout) rootView, dateText);
    }
    // With a single lookup, the only name this can report is "tvVoucherRecordDate".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
