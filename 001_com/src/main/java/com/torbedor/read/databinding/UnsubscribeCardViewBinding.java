/*
 * Binds the unsubscribe_card_view tree: a ConstraintLayout root holding two AppCompat images, a
 * MaterialButton and four AppCompat text views. inflate builds the tree and optionally attaches
 * it, then bind resolves all seven children by ID in a set order. A complete set produces the
 * holder, and the first missing child stops the process with a NullPointerException that names it.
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

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class UnsubscribeCardViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backTexture;

  @NonNull
  public final AppCompatImageView flagImg;

  @NonNull
  public final MaterialButton subscribeBtn;

  @NonNull
  public final AppCompatTextView tipText1;

  @NonNull
  public final AppCompatTextView tipText2;

  @NonNull
  public final AppCompatTextView tipText3;

  @NonNull
  public final AppCompatTextView topVoucherTip;

  public UnsubscribeCardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backTexture, @NonNull AppCompatImageView flagImg,
      @NonNull MaterialButton subscribeBtn, @NonNull AppCompatTextView tipText1,
      @NonNull AppCompatTextView tipText2, @NonNull AppCompatTextView tipText3,
      @NonNull AppCompatTextView topVoucherTip) {
    this.rootView = rootView;
    this.backTexture = backTexture;
    this.flagImg = flagImg;
    this.subscribeBtn = subscribeBtn;
    this.tipText1 = tipText1;
    this.tipText2 = tipText2;
    this.tipText3 = tipText3;
    this.topVoucherTip = topVoucherTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnsubscribeCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnsubscribeCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unsubscribe_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The casts require the exact widget classes: for example, a plain Button under subscribe_btn
   * would throw ClassCastException instead of returning null.
   */
  @NonNull
  public static UnsubscribeCardViewBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set before each lookup, so breaking out reports the view that failed; if
    // tip_text_2 and top_voucher_tip are both absent, the message names tipText2 because it is
    // checked first.
    missingId: {
      missingId = "backTexture";
      AppCompatImageView backTexture = (AppCompatImageView) rootView.findViewById(R.id.back_texture);
      if (backTexture == null) {
        break missingId;
      }

      missingId = "flagImg";
      AppCompatImageView flagImg = (AppCompatImageView) rootView.findViewById(R.id.flag_img);
      if (flagImg == null) {
        break missingId;
      }

      missingId = "subscribeBtn";
      MaterialButton subscribeBtn = (MaterialButton) rootView.findViewById(R.id.subscribe_btn);
      if (subscribeBtn == null) {
        break missingId;
      }

      missingId = "tipText1";
      AppCompatTextView tipText1 = (AppCompatTextView) rootView.findViewById(R.id.tip_text_1);
      if (tipText1 == null) {
        break missingId;
      }

      missingId = "tipText2";
      AppCompatTextView tipText2 = (AppCompatTextView) rootView.findViewById(R.id.tip_text_2);
      if (tipText2 == null) {
        break missingId;
      }

      missingId = "tipText3";
      AppCompatTextView tipText3 = (AppCompatTextView) rootView.findViewById(R.id.tip_text_3);
      if (tipText3 == null) {
        break missingId;
      }

      missingId = "topVoucherTip";
      AppCompatTextView topVoucherTip = (AppCompatTextView) rootView.findViewById(R.id.top_voucher_tip);
      if (topVoucherTip == null) {
        break missingId;
      }

      // All seven lookups succeeded; casting the root to ConstraintLayout is the last step that
      // can fail.
      return new UnsubscribeCardViewBinding((ConstraintLayout) rootView, backTexture, flagImg,
          subscribeBtn, tipText1, tipText2, tipText3, topVoucherTip);
    }
    // Only a break reaches here, so missingId always holds the name of a lookup that returned
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
