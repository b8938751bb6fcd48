/*
 * Binds the alert_txt_and_image_base layout, a RelativeLayout root holding a TextView and an
 * ImageView. Either inflate overload builds the tree and hands its root to bind. bind looks up the
 * text view, then the image view, and constructs the binding only when both exist. The text view
 * uses the same ID, delete_source_show, and the same field name as in two other bindings here, and
 * each binding resolves it within its own root.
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

public final class AlertTxtAndImageBaseBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView deleteSourceShow;

  @NonNull
  public final ImageView newPeopleImage;

  public AlertTxtAndImageBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deleteSourceShow, @NonNull ImageView newPeopleImage) {
    this.rootView = rootView;
    this.deleteSourceShow = deleteSourceShow;
    this.newPeopleImage = newPeopleImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertTxtAndImageBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertTxtAndImageBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added to parent afterward, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.alert_txt_and_image_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertTxtAndImageBaseBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    missingId: {
      missingId = "deleteSourceShow";
      TextView deleteSourceShow = rootView.findViewById(R.id.delete_source_show);
      if (deleteSourceShow == null) {
        break missingId;
      }

      missingId = "newPeopleImage";
      // Reached only after the text view is found, so if both views are absent only
      // "deleteSourceShow" is reported.
      ImageView newPeopleImage = rootView.findViewById(R.id.new_people_image);
      if (newPeopleImage == null) {
        break missingId;
      }

      return new AlertTxtAndImageBaseBinding((RelativeLayout) rootView, deleteSourceShow,
          newPeopleImage);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
