/*
 * Wraps the forget_password_item layout, a RelativeLayout holding one ImageView and one TextView.
 * The inflate overloads create the item tree and delegate to bind. bind can also be called on an
 * already inflated item view to build a holder over it without inflating again.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ForgetPasswordItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView forgetPasswordImageview;

  @NonNull
  public final TextView forgetPasswordTextview;

  public ForgetPasswordItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView forgetPasswordImageview, @NonNull TextView forgetPasswordTextview) {
    this.rootView = rootView;
    this.forgetPasswordImageview = forgetPasswordImageview;
    this.forgetPasswordTextview = forgetPasswordTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgetPasswordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPasswordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attachment to the explicit addView below, while a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.forget_password_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgetPasswordItemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // The image is looked up before the text. If both are missing, the exception names only
    // "forgetPasswordImageview", because the block exits at the first null.
    missingId: {
      id = R.id.forget_password_imageview;
      missingId = "forgetPasswordImageview";
      ImageView forgetPasswordImageview = rootView.findViewById(id);
      if (forgetPasswordImageview == null) {
        break missingId;
      }

      id = R.id.forget_password_textview;
      missingId = "forgetPasswordTextview";
      // The view under forget_password_textview must be a TextView, or this assignment throws
      // ClassCastException.
      TextView forgetPasswordTextview = rootView.findViewById(id);
      if (forgetPasswordTextview == null) {
        break missingId;
      }

      // Succeeds only when the item's root view is a RelativeLayout.
      return new ForgetPasswordItemBinding((RelativeLayout) rootView, forgetPasswordImageview,
          forgetPasswordTextview);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
