/*
 * Binds the sign_tocharge_layout, a LinearLayout root holding an ImageView and a TextView, to
 * typed final fields. inflate creates the layout and delegates to bind, which finds both children
 * by id and builds the instance only after both are found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SignTochargeLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView signGiftClose;

  @NonNull
  public final TextView signToCharge;

  public SignTochargeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView signGiftClose, @NonNull TextView signToCharge) {
    this.rootView = rootView;
    this.signGiftClose = signGiftClose;
    this.signToCharge = signToCharge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignTochargeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignTochargeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attachToParent stays false here; the view is added below
    // only on request, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.sign_tocharge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignTochargeLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    String missingId;
    missingId: {
      id = R.id.sign_gift_close;
      missingId = "signGiftClose";
      ImageView signGiftClose = rootView.findViewById(id);
      if (signGiftClose == null) {
        break missingId;
      }

      id = R.id.sign_to_charge;
      missingId = "signToCharge";
      TextView signToCharge = rootView.findViewById(id);
      if (signToCharge == null) {
        break missingId;
      }

      return new SignTochargeLayoutBinding((LinearLayout) rootView, signGiftClose, signToCharge);
    }
    // Only the first missing view is named: if sign_gift_close is absent the message ends in
    // "signGiftClose" and sign_to_charge is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
