/*
 * Exposes the CircleImageView avatar and the photo ImageView of feedback_info_right_image_layout,
 * under a LinearLayout root. inflate builds the layout and hands it to bind. bind looks up
 * feedback_ireader_avatar and then feedback_ireader_photo_iv, and throws naming the first one
 * missing. The avatar here is a CircleImageView, where the left-side feedback layouts use
 * SlideAccountView, so code that handles both sides cannot treat the avatars as one type.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

public final class FeedbackInfoRightImageLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView feedbackIreaderAvatar;

  @NonNull
  public final ImageView feedbackIreaderPhotoIv;

  public FeedbackInfoRightImageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView feedbackIreaderAvatar, @NonNull ImageView feedbackIreaderPhotoIv) {
    this.rootView = rootView;
    this.feedbackIreaderAvatar = feedbackIreaderAvatar;
    this.feedbackIreaderPhotoIv = feedbackIreaderPhotoIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackInfoRightImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackInfoRightImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters. When attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.feedback_info_right_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackInfoRightImageLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is not found is reported by name.
    String missingId;
    missingId: {
      missingId = "feedbackIreaderAvatar";
      // If a view with this id exists but is not a CircleImageView, the cast throws
      // ClassCastException; that case does not count as missing.
      CircleImageView feedbackIreaderAvatar =
          (CircleImageView) rootView.findViewById(R.id.feedback_ireader_avatar);
      if (feedbackIreaderAvatar == null) {
        break missingId;
      }

      missingId = "feedbackIreaderPhotoIv";
      // Reached only once the avatar was found. If the photo view is absent, the message names
      // feedbackIreaderPhotoIv.
      ImageView feedbackIreaderPhotoIv =
          (ImageView) rootView.findViewById(R.id.feedback_ireader_photo_iv);
      if (feedbackIreaderPhotoIv == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens last, after both lookups have succeeded.
      return new FeedbackInfoRightImageLayoutBinding((LinearLayout) rootView, feedbackIreaderAvatar,
          feedbackIreaderPhotoIv);
    }
    // The message is the fixed prefix joined to the last recorded name, for example "Missing
    // required view with ID: feedbackIreaderAvatar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
