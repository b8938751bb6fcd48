/*
 * Binds the popup_opt_activity layout: a FrameLayout root with an action MaterialButton, a
 * ConstraintLayout container, a close AppCompatImageView, a ShapeableImageView cover and two
 * AppCompatTextViews. Five of the six child ids are read from com.vellelor.iReader.R.id, and
 * cl_container is read from this package's R.id. Both inflate paths end in bind, which resolves
 * the six children in order and either returns a fully populated binding or throws a
 * NullPointerException naming the first view it could not find.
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

/**
 * Binds the activity popup. Most ids come from com.vellelor.iReader.R.ViewIds, but cl_container
 * comes from this package's R.
 */
public final class PopupOptActivityBinding implements ViewBinding {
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

  @NonNull
  public final AppCompatTextView tvTitle;

  public PopupOptActivityBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnAction,
      @NonNull ConstraintLayout clContainer, @NonNull AppCompatImageView ivClose,
      @NonNull ShapeableImageView ivCover, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.clContainer = clContainer;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated FrameLayout root is returned and passed on to
    // bind even when the caller asks for attaching.
    View root = inflater.inflate(R.layout.popup_opt_activity, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails with NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptActivityBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // missingId always holds the name of the view currently being searched, so each break reports
    // exactly the lookup that returned null.
    missingId: {
      missingId = "btnAction";
      // This id comes from com.vellelor.iReader.R, as do those for iv_close, iv_cover, tv_desc and
      // tv_title; the layout must use ids with the same values for these lookups to succeed.
      MaterialButton btnAction = rootView.findViewById(com.vellelor.iReader.R.id.btn_action);
      if (btnAction == null) {
        break missingId;
      }

      missingId = "clContainer";
      // Unlike its neighbours, this id is taken from com.torbedor.read.R.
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

      missingId = "tvTitle";
      AppCompatTextView tvTitle = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, otherwise the cast throws ClassCastException.
      return new PopupOptActivityBinding((FrameLayout) rootView, btnAction, clContainer, ivClose,
          ivCover, tvDesc, tvTitle);
    }
    // For instance, when btn_action and cl_container are found but iv_close is not, the message is
    // "Missing required view with ID: ivClose".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
