/*
 * Gives typed access to the two image views of feedback_add_picture_item_layout. inflate builds
 * the layout and passes the root to bind. bind looks up feedbackPhotoDeleteIv and then
 * feedbackPhotoIv by id and throws, naming the first one that is absent. Only when both exist does
 * it construct the binding around the RelativeLayout root.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FeedbackAddPictureItemLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView feedbackPhotoDeleteIv;

  @NonNull
  public final ImageView feedbackPhotoIv;

  public FeedbackAddPictureItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView feedbackPhotoDeleteIv, @NonNull ImageView feedbackPhotoIv) {
    this.rootView = rootView;
    this.feedbackPhotoDeleteIv = feedbackPhotoDeleteIv;
    this.feedbackPhotoIv = feedbackPhotoIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackAddPictureItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes yield no layout parameters until the root
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackAddPictureItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.feedback_add_picture_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackAddPictureItemLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is not found is reported by name.
    String missingId;
    missingId: {
      // If feedback_photo_delete_iv is absent, the photo view is never looked up, and the error
      // names feedbackPhotoDeleteIv.
      missingId = "feedbackPhotoDeleteIv";
      ImageView feedbackPhotoDeleteIv =
          (ImageView) rootView.findViewById(R.id.feedback_photo_delete_iv);
      if (feedbackPhotoDeleteIv == null) {
        break missingId;
      }

      missingId = "feedbackPhotoIv";
      ImageView feedbackPhotoIv = (ImageView) rootView.findViewById(R.id.feedback_photo_iv);
      if (feedbackPhotoIv == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout last. This throws ClassCastException if the layout's
      // root is another type.
      return new FeedbackAddPictureItemLayoutBinding((RelativeLayout) rootView,
          feedbackPhotoDeleteIv, feedbackPhotoIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
