/*
 * Wraps the subscribe_item_view layout: a title, an expiry text, two voucher texts and a divider,
 * all under a ConstraintLayout root. bind finds the five children in a fixed order and stops at
 * the first one missing, so at most one name is ever reported. inflate builds the tree from the
 * layout and passes it straight to bind.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SubscribeItemViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView subscribedAvailableVoucher;

  /**
   * The field is typed as a plain View, so bind accepts any widget class for the divider id.
   */
  @NonNull
  public final View subscribedDivider;

  @NonNull
  public final AppCompatTextView subscribedExpire;

  @NonNull
  public final AppCompatTextView subscribedHasGetVoucher;

  @NonNull
  public final AppCompatTextView subscribedIdTitle;

  /**
   * The parameter order must match the call in bind. Three of the text views share a type, so
   * swapping them would still compile.
   */
  public SubscribeItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView subscribedAvailableVoucher, @NonNull View subscribedDivider,
      @NonNull AppCompatTextView subscribedExpire, @NonNull AppCompatTextView subscribedHasGetVoucher,
      @NonNull AppCompatTextView subscribedIdTitle) {
    this.rootView = rootView;
    this.subscribedAvailableVoucher = subscribedAvailableVoucher;
    this.subscribedDivider = subscribedDivider;
    this.subscribedExpire = subscribedExpire;
    this.subscribedHasGetVoucher = subscribedHasGetVoucher;
    this.subscribedIdTitle = subscribedIdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view. When attachToParent is true the parent must be non-null,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.subscribe_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeItemViewBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      id = R.id.subscribed_available_voucher;
      idName = "subscribedAvailableVoucher";
      // findViewById searches the root and all its descendants, so a view with this id anywhere in
      // the tree satisfies the check.
      AppCompatTextView subscribedAvailableVoucher = rootView.findViewById(id);
      if (subscribedAvailableVoucher == null) {
        break missingId;
      }

      id = R.id.subscribed_divider;
      idName = "subscribedDivider";
      View subscribedDivider = rootView.findViewById(id);
      if (subscribedDivider == null) {
        break missingId;
      }

      id = R.id.subscribed_expire;
      idName = "subscribedExpire";
      AppCompatTextView subscribedExpire = rootView.findViewById(id);
      // Lookups run in field order. For example, a layout missing both subscribed_expire and
      // subscribed_id_title yields an exception naming subscribedExpire.
      if (subscribedExpire == null) {
        break missingId;
      }

      id = R.id.subscribed_has_get_voucher;
      idName = "subscribedHasGetVoucher";
      AppCompatTextView subscribedHasGetVoucher = rootView.findViewById(id);
      if (subscribedHasGetVoucher == null) {
        break missingId;
      }

      id = R.id.subscribed_id_title;
      idName = "subscribedIdTitle";
      AppCompatTextView subscribedIdTitle = rootView.findViewById(id);
      if (subscribedIdTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new SubscribeItemViewBinding((ConstraintLayout) rootView, subscribedAvailableVoucher,
          subscribedDivider, subscribedExpire, subscribedHasGetVoucher, subscribedIdTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
