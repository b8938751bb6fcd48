/*
 * Binds one row of bottom_list_dialog_item_layout, a LinearLayout holding an image and a text.
 * inflate creates the row and passes it to bind, which finds left_image_id and then text_id. bind
 * throws a NullPointerException naming the first one absent; otherwise it returns a holder over
 * the row and both views.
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
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BottomListDialogItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final TextView text;

  public BottomListDialogItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftImage, @NonNull TextView text) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomListDialogItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomListDialogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the row layout params from parent; the row is
    // added by hand only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_list_dialog_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomListDialogItemLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its field name.
    int id;
    String missingId;
    missingId: {
      id = R.id.left_image_id;
      missingId = "leftImageId";
      // If left_image_id is missing, text_id is never looked up and the message ends in
      // leftImageId.
      ImageView leftImage = rootView.findViewById(id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.text_id;
      missingId = "textId";
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout for this cast to succeed.
      return new BottomListDialogItemLayoutBinding((LinearLayout) rootView, leftImage, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
