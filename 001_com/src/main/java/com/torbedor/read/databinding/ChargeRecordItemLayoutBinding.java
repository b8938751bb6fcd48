/*
 * Inflates or wraps a charge record row and exposes its date and name TextViews and a
 * CustomFontTextView value under a BottomLineLinearLayout root. Either inflate overload ends in
 * bind. bind resolves the three ids in the order date, name, value and throws on the first absent
 * one, so a binding it returns has all three views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

public final class ChargeRecordItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final CustomFontTextView valueText;

  public ChargeRecordItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull TextView dateText, @NonNull TextView nameText,
      @NonNull CustomFontTextView valueText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.nameText = nameText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attachment happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.charge_record_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeRecordItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.tv_charge_date;
      idName = "tvChargeDate";
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_charge_name;
      idName = "tvChargeName";
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_charge_value;
      idName = "tvChargeValue";
      // A view with this id that is not a CustomFontTextView throws ClassCastException here rather
      // than the missing-view exception.
      CustomFontTextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // The root itself must be a BottomLineLinearLayout, or this cast throws ClassCastException.
      return new ChargeRecordItemLayoutBinding((BottomLineLinearLayout) rootView, dateText, nameText,
          valueText);
    }
    // For example, a row with the date and name views but no value view yields "Missing required
    // view with ID: tvChargeValue".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
