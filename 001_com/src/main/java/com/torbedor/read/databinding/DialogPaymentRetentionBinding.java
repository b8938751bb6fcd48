/*
 * Inflates the dialog_payment_retention layout and holds typed references to its root LinearLayout
 * and seven child views. The inflate overloads create the view tree and pass it to bind. bind
 * resolves each child by id under the root and either builds the binding or throws, naming the
 * first view it could not find. All references are final, so one instance maps one inflated tree
 * for its whole life.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * 支付挽留弹窗
 */
public final class DialogPaymentRetentionBinding implements ViewBinding {
  /**
   * The inflated root itself, returned by getRoot and filled in bind by casting the view passed
   * in.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final Button btnNextContinue;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RelativeLayout rewardedLayout;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Performs no null checks of its own; callers that skip bind must supply every view themselves.
   */
  public DialogPaymentRetentionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adLayout, @NonNull Button btnNextContinue, @NonNull ImageView imageClose,
      @NonNull LinearLayout layout, @NonNull RelativeLayout rewardedLayout,
      @NonNull TextView tvAccount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnNextContinue = btnNextContinue;
    this.imageClose = imageClose;
    this.layout = layout;
    this.rewardedLayout = rewardedLayout;
    this.tvAccount = tvAccount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a hierarchy with no parent: the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach even when attachToParent is true, so the root handed to bind is the
    // inflated view and not the parent.
    View root = inflater.inflate(R.layout.dialog_payment_retention, parent, false);
    // A null parent combined with attachToParent true fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentRetentionBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is named in the exception.
    String missingId;
    // Each step sets missingId and then looks up the view. For example, if tv_account is missing
    // after five successful lookups, the break carries "tvAccount" to the throw, and tvTitle is
    // never searched.
    missingId: {
      missingId = "adLayout";
      LinearLayout adLayout = rootView.findViewById(R.id.ad_layout);
      if (adLayout == null) {
        break missingId;
      }

      missingId = "btnNextContinue";
      Button btnNextContinue = rootView.findViewById(R.id.btn_next_continue);
      if (btnNextContinue == null) {
        break missingId;
      }

      missingId = "imageClose";
      ImageView imageClose = rootView.findViewById(R.id.image_close);
      if (imageClose == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout layout = rootView.findViewById(R.id.layout);
      if (layout == null) {
        break missingId;
      }

      missingId = "rewardedLayout";
      RelativeLayout rewardedLayout = rootView.findViewById(R.id.rewarded_layout);
      if (rewardedLayout == null) {
        break missingId;
      }

      missingId = "tvAccount";
      TextView tvAccount = rootView.findViewById(R.id.tv_account);
      if (tvAccount == null) {
        break missingId;
      }

      missingId = "tvTitle";
      // This id comes from com.vellelor.iReader.R rather than com.torbedor.read.R.
      TextView tvTitle = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seven views were found; a root that is not a LinearLayout makes the
      // cast throw ClassCastException.
      return new DialogPaymentRetentionBinding((LinearLayout) rootView, adLayout, btnNextContinue,
          imageClose, layout, rewardedLayout, tvAccount, tvTitle);
    }
    // Only a break reaches this line, so the message names the view whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
