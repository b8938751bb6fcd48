/*
 * Binds the store_item_fb_ads layout, which holds a divider, a shaped cover image, a read button,
 * and description and title texts under a ConstraintLayout root. Both inflate overloads end in
 * bind. bind resolves five ids in a fixed order and throws a NullPointerException naming the first
 * one that is absent. If all five are present, it returns a holder with every view in a final
 * field. Three ids come from com.vellelor.iReader.R and two from the local R.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class StoreItemFbAdsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * Typed as ShapeableImageView, so the cover under iv_cover must be that class or a subclass, not
   * a plain ImageView.
   */
  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final MaterialButton readButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  public StoreItemFbAdsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ShapeableImageView cover, @NonNull MaterialButton readButton,
      @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.cover = cover;
    this.readButton = readButton;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemFbAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemFbAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The explicit addView does the attaching, so attachToParent true with a null parent fails
    // there. A null parent with false is fine.
    View root = inflater.inflate(R.layout.store_item_fb_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemFbAdsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      // The divider is checked before any other id. If divider3 and tv_title are both missing, the
      // message names divider3.
      View divider = rootView.findViewById(R.id.divider3);
      if (divider == null) {
        missingId = "divider3";
        break missingId;
      }

      // Cover, description and title ids come from com.vellelor.iReader.R, while divider and button
      // come from the local R.
      ShapeableImageView cover =
          (ShapeableImageView) rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      // The read button must be a MaterialButton, so a plain Button under mbtn_read throws
      // ClassCastException at this cast.
      MaterialButton readButton = (MaterialButton) rootView.findViewById(R.id.mbtn_read);
      if (readButton == null) {
        missingId = "mbtnRead";
        break missingId;
      }

      TextView description = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_desc);
      if (description == null) {
        missingId = "tvDesc";
        break missingId;
      }

      TextView title = (TextView) rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (title == null) {
        missingId = "tvTitle";
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new StoreItemFbAdsBinding((ConstraintLayout) rootView, divider, cover, readButton,
          description, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
