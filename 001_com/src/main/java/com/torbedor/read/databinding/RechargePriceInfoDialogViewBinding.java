/*
 * Binds the recharge price dialog layout to typed fields: a ConstraintLayout root holding a close
 * image, a RechargePriceInfoView and a title text. inflate builds the view from its layout and
 * passes the root to bind, which resolves the three children by id in a fixed order and throws on
 * the first missing one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.topup.view.RechargePriceInfoView;

public final class RechargePriceInfoDialogViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final RechargePriceInfoView rechargeView;

  @NonNull
  public final AppCompatTextView unlockChapterTitle;

  public RechargePriceInfoDialogViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView close, @NonNull RechargePriceInfoView rechargeView,
      @NonNull AppCompatTextView unlockChapterTitle) {
    this.rootView = rootView;
    this.close = close;
    this.rechargeView = rechargeView;
    this.unlockChapterTitle = unlockChapterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargePriceInfoDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargePriceInfoDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the add happens below rather than in
    // the inflater.
    View root = inflater.inflate(R.layout.recharge_price_info_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargePriceInfoDialogViewBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name, which is reported if the view is missing.
    String missingId;
    // Lookup order decides which name is reported when several views are missing: close_id is
    // tried first, so a layout lacking both close_id and recharge_view reports closeId.
    missingId: {
      missingId = "closeId";
      AppCompatImageView close = rootView.findViewById(R.id.close_id);
      if (close == null) {
        break missingId;
      }

      missingId = "rechargeView";
      RechargePriceInfoView rechargeView = rootView.findViewById(R.id.recharge_view);
      if (rechargeView == null) {
        break missingId;
      }

      missingId = "unlockChapterTitle";
      AppCompatTextView unlockChapterTitle = rootView.findViewById(R.id.unlock_chapter_title);
      if (unlockChapterTitle == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout at the top of the layout; anything else throws
      // ClassCastException here.
      return new RechargePriceInfoDialogViewBinding((ConstraintLayout) rootView, close,
          rechargeView, unlockChapterTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
