/*
 * Holds references to eight required children of the sign_card_layout resource and its
 * ConstraintLayout root. The inflate overloads build the tree from that layout and pass it to
 * bind. bind looks each child up by id in field order, stops at the first one absent with an
 * exception naming it, and otherwise passes all nine views positionally to the constructor.
 * Nothing here sets content; callers work through the final public fields.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.LuckLimitGridView;
import com.torbedor.read.R;

public final class SignCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView btnWatchAd;

  /**
   * Typed as plain View, like vBg, so any view class under that id binds; the other children must
   * be instances of their declared classes.
   */
  @NonNull
  public final View signDialogCardView;

  @NonNull
  public final LinearLayout signDrewResultContent;

  @NonNull
  public final ImageView signGiftClose;

  @NonNull
  public final LuckLimitGridView signGiftGridLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View vBg;

  public SignCardLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatTextView btnWatchAd, @NonNull View signDialogCardView,
      @NonNull LinearLayout signDrewResultContent, @NonNull ImageView signGiftClose,
      @NonNull LuckLimitGridView signGiftGridLayout, @NonNull TextView textView,
      @NonNull TextView tvTips, @NonNull View vBg) {
    this.root = root;
    this.btnWatchAd = btnWatchAd;
    this.signDialogCardView = signDialogCardView;
    this.signDrewResultContent = signDrewResultContent;
    this.signGiftClose = signGiftClose;
    this.signGiftGridLayout = signGiftGridLayout;
    this.textView = textView;
    this.tvTips = tvTips;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SignCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it supply layout params while attach stays false; the manual addView
    // then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sign_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignCardLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Eight lookups run in the order of the fields; a null ends the block with missingId naming
    // that field. E.g. with the first six found and tv_tips absent, the exception reads "Missing
    // required view with ID: tvTips" and v_bg is never looked up.
    missingId: {
      missingId = "btnWatchAd";
      AppCompatTextView btnWatchAd = rootView.findViewById(R.id.btn_watch_ad);
      if (btnWatchAd == null) {
        break missingId;
      }

      missingId = "signDialogCardView";
      View signDialogCardView = rootView.findViewById(R.id.sign_dialog_card_view);
      if (signDialogCardView == null) {
        break missingId;
      }

      missingId = "signDrewResultContent";
      LinearLayout signDrewResultContent = rootView.findViewById(R.id.sign_drew_result_content);
      if (signDrewResultContent == null) {
        break missingId;
      }

      missingId = "signGiftClose";
      ImageView signGiftClose = rootView.findViewById(R.id.sign_gift_close);
      if (signGiftClose == null) {
        break missingId;
      }

      missingId = "signGiftGridLayout";
      // findViewById is generic, so the cast to LuckLimitGridView happens at this assignment: a
      // view of another class under this id throws ClassCastException here rather than yielding
      // null.
      LuckLimitGridView signGiftGridLayout = rootView.findViewById(R.id.sign_gift_grid_layout);
      if (signGiftGridLayout == null) {
        break missingId;
      }

      missingId = "textView";
      TextView textView = rootView.findViewById(R.id.textView);
      if (textView == null) {
        break missingId;
      }

      missingId = "tvTips";
      TextView tvTips = rootView.findViewById(R.id.tv_tips);
      if (tvTips == null) {
        break missingId;
      }

      missingId = "vBg";
      View vBg = rootView.findViewById(R.id.v_bg);
      if (vBg == null) {
        break missingId;
      }

      // Reached only when all eight were found; the root must still be a ConstraintLayout or the
      // cast throws.
      return new SignCardLayoutBinding((ConstraintLayout) rootView, btnWatchAd, signDialogCardView,
          signDrewResultContent, signGiftClose, signGiftGridLayout, textView, tvTips, vBg);
    }
    // Only a break reaches this line, since the success path returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
