/*
 * Wraps the subscribe_pay_success_dialog layout: an action button, an image view, three text views
 * and a background view under a ConstraintLayout root. bind looks up the six children in a fixed
 * order and either builds the instance or throws, naming the first missing view. Both inflate
 * overloads feed the inflated root into bind.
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

/**
 * bind checks all six child views before calling the constructor.
 */
public final class SubscribePaySuccessDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final AppCompatImageView imageDeleteId;

  @NonNull
  public final AppCompatTextView receiveIvoucher;

  @NonNull
  public final AppCompatTextView receiveVisitTip;

  @NonNull
  public final AppCompatTextView title;

  /**
   * The field is a plain View, so any widget type under top_bg satisfies bind.
   */
  @NonNull
  public final View topBg;

  /**
   * Arguments are taken in field order, matching the single call in bind.
   */
  public SubscribePaySuccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAction, @NonNull AppCompatImageView imageDeleteId,
      @NonNull AppCompatTextView receiveIvoucher, @NonNull AppCompatTextView receiveVisitTip,
      @NonNull AppCompatTextView title, @NonNull View topBg) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.imageDeleteId = imageDeleteId;
    this.receiveIvoucher = receiveIvoucher;
    this.receiveVisitTip = receiveVisitTip;
    this.title = title;
    this.topBg = topBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribePaySuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribePaySuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The dialog view is added to it below only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.subscribe_pay_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribePaySuccessDialogBinding bind(@NonNull View rootView) {
    // Breaks out to the throw below with the name of the first missing view.
    int id;
    String idName;
    missingId: {
      // This id comes from com.vellelor.iReader.R while the rest use com.torbedor.read.R, so the
      // lookup depends on that package's id matching the layout.
      id = com.vellelor.iReader.R.id.btn_action;
      idName = "btnAction";
      MaterialButton btnAction = rootView.findViewById(id);
      // Because the button is checked first, a layout lacking every id reports btnAction.
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.image_delete_id;
      idName = "imageDeleteId";
      AppCompatImageView imageDeleteId = rootView.findViewById(id);
      if (imageDeleteId == null) {
        break missingId;
      }

      id = R.id.receive_ivoucher;
      idName = "receiveIvoucher";
      AppCompatTextView receiveIvoucher = rootView.findViewById(id);
      if (receiveIvoucher == null) {
        break missingId;
      }

      id = R.id.receive_visit_tip;
      idName = "receiveVisitTip";
      AppCompatTextView receiveVisitTip = rootView.findViewById(id);
      if (receiveVisitTip == null) {
        break missingId;
      }

      // findViewById returns the first view carrying this id in the tree under rootView.
      id = R.id.title;
      idName = "title";
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bg;
      idName = "topBg";
      View topBg = rootView.findViewById(id);
      if (topBg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SubscribePaySuccessDialogBinding((ConstraintLayout) rootView, btnAction,
          imageDeleteId, receiveIvoucher, receiveVisitTip, title, topBg);
    }
    // With the earlier views present but receive_visit_tip missing, the text reads "Missing
    // required view with ID: receiveVisitTip".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
