/*
 * Inflates or wraps the charge record date row and exposes its LinearLayout root and its date
 * label TextView. bind throws instead of returning when the label is absent, so bind only returns
 * a binding whose label was found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ChargeRecordItemDateLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView dateLabel;

  public ChargeRecordItemDateLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateLabel) {
    this.rootView = rootView;
    this.dateLabel = dateLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeRecordItemDateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeRecordItemDateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false and attachment is done below, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.charge_record_item_date_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeRecordItemDateLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.tv_label_recoder_date;
      idName = "tvLabelRecoderDate";
      TextView dateLabel = rootView.findViewById(id);
      if (dateLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ChargeRecordItemDateLayoutBinding((LinearLayout) rootView, dateLabel);
    }
    // With no label in the tree, the message reads "Missing required view with ID:
    // tvLabelRecoderDate".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
