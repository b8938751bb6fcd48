/*
 * Binds the one ImageView of the dialog_ad_line_pay layout, under a ConstraintLayout root, to a
 * typed field. inflate builds the layout and defers to bind, which looks up the image by ID and
 * throws with the name "ivBg" if it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogAdLinePayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under iv_bg, so a missing-view message reading "ivBg" refers to this field.
   */
  @NonNull
  public final ImageView backgroundImage;

  public DialogAdLinePayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdLinePayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view stays detached, and the root's layout_ attributes are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdLinePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the view makes the inflater return the ConstraintLayout
    // root itself, which bind casts; attaching during inflation would make it return the parent
    // instead.
    View root = inflater.inflate(R.layout.dialog_ad_line_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdLinePayBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so that a missing view can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.iv_bg;
      missingId = "ivBg";
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      // Requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogAdLinePayBinding((ConstraintLayout) rootView, backgroundImage);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
