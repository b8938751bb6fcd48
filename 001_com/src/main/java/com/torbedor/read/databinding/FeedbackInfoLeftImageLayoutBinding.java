/*
 * Exposes the SlideAccountView avatar and the photo ImageView of feedback_info_left_image_layout,
 * whose root is a LinearLayout. inflate creates the layout and hands it to bind. bind finds
 * feedback_user_avatar and then feedback_user_photo_iv, and throws naming the first one that is
 * missing. A returned binding therefore holds both views.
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

import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.read.R;

public final class FeedbackInfoLeftImageLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SlideAccountView feedbackUserAvatar;

  @NonNull
  public final ImageView feedbackUserPhotoIv;

  public FeedbackInfoLeftImageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SlideAccountView feedbackUserAvatar, @NonNull ImageView feedbackUserPhotoIv) {
    this.rootView = rootView;
    this.feedbackUserAvatar = feedbackUserAvatar;
    this.feedbackUserPhotoIv = feedbackUserPhotoIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackInfoLeftImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackInfoLeftImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root. When attachToParent is true, parent
    // must be non-null, because addView is called on it below.
    View root = inflater.inflate(R.layout.feedback_info_left_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackInfoLeftImageLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is not found is reported by name.
    String missingId;
    missingId: {
      // The id R.id.feedback_user_avatar is also looked up by FeedbackInfoLeftItemLayoutBinding.
      // Id resources are shared by name across layouts, so the same constant serves both.
      missingId = "feedbackUserAvatar";
      SlideAccountView feedbackUserAvatar =
          (SlideAccountView) rootView.findViewById(R.id.feedback_user_avatar);
      if (feedbackUserAvatar == null) {
        break missingId;
      }

      // This step runs only after the avatar was found. If the photo view is absent, the message
      // names feedbackUserPhotoIv.
      missingId = "feedbackUserPhotoIv";
      ImageView feedbackUserPhotoIv =
          (ImageView) rootView.findViewById(R.id.feedback_user_photo_iv);
      if (feedbackUserPhotoIv == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout comes after both lookups. It throws
      // ClassCastException if the layout's root is another type.
      return new FeedbackInfoLeftImageLayoutBinding((LinearLayout) rootView, feedbackUserAvatar,
          feedbackUserPhotoIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
