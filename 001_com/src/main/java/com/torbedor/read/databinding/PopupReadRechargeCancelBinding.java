/*
 * Binds the popup_read_recharge_cancel layout, a FrameLayout root with an action MaterialButton, a
 * ConstraintLayout container, a close AppCompatImageView, a ShapeableImageView cover and one
 * description AppCompatTextView. inflate builds the layout and forwards its root to bind, which
 * looks up the five children in a fixed order. bind either returns a binding with every field set
 * or throws a NullPointerException naming the first child it could not find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class PopupReadRechargeCancelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final AppCompatTextView tvDesc;

  public PopupReadRechargeCancelBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAction, @NonNull ConstraintLayout clContainer,
      @NonNull AppCompatImageView ivClose, @NonNull ShapeableImageView ivCover,
      @NonNull AppCompatTextView tvDesc) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.clContainer = clContainer;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupReadRechargeCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupReadRechargeCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout's FrameLayout rather than the parent, which
    // bind relies on for its cast.
    View root = inflater.inflate(R.layout.popup_read_recharge_cancel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupReadRechargeCancelBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // Before each search the field name goes into missingId, so breaking out of the block leaves
    // the name of the first view not found for the exception below.
    missingId: {
      missingId = "btnAction";
      // btn_action is resolved through com.vellelor.iReader.R.id, so the layout must carry a view
      // with that id value.
      MaterialButton btnAction = rootView.findViewById(com.vellelor.iReader.R.id.btn_action);
      if (btnAction == null) {
        break missingId;
      }

      missingId = "clContainer";
      // cl_container comes from this package's R, while the other ids come from
      // com.vellelor.iReader.R.id.
      ConstraintLayout clContainer = rootView.findViewById(R.id.cl_container);
      if (clContainer == null) {
        break missingId;
      }

      missingId = "ivClose";
      AppCompatImageView ivClose = rootView.findViewById(com.vellelor.iReader.R.id.iv_close);
      if (ivClose == null) {
        break missingId;
      }

      missingId = "ivCover";
      ShapeableImageView ivCover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (ivCover == null) {
        break missingId;
      }

      missingId = "tvDesc";
      AppCompatTextView tvDesc = rootView.findViewById(com.vellelor.iReader.R.id.tv_desc);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; another root type raises ClassCastException.
      return new PopupReadRechargeCancelBinding((FrameLayout) rootView, btnAction, clContainer,
          ivClose, ivCover, tvDesc);
    }
    // Example: a layout missing only tv_desc passes the first four checks and throws with "Missing
    // required view with ID: tvDesc".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
