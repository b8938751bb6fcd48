/*
 * Exposes the SlideAccountView avatar and the content TextView of feedback_info_left_item_layout,
 * under a LinearLayout root. inflate creates the tree and delegates to bind. bind looks up
 * feedback_user_avatar first and feedback_user_item_content second, and throws a
 * NullPointerException that names the first id it cannot find. A returned binding thus holds both
 * views.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.read.R;

public final class FeedbackInfoLeftItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SlideAccountView feedbackUserAvatar;

  @NonNull
  public final TextView feedbackUserItemContent;

  public FeedbackInfoLeftItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SlideAccountView feedbackUserAvatar,
      @NonNull TextView feedbackUserItemContent) {
    this.rootView = rootView;
    this.feedbackUserAvatar = feedbackUserAvatar;
    this.feedbackUserItemContent = feedbackUserItemContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackInfoLeftItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackInfoLeftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.feedback_info_left_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackInfoLeftItemLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is not found is reported by name.
    String missingId;
    missingId: {
      // A view under this id that is not a SlideAccountView fails the cast with ClassCastException
      // before the null check.
      missingId = "feedbackUserAvatar";
      SlideAccountView feedbackUserAvatar =
          (SlideAccountView) rootView.findViewById(R.id.feedback_user_avatar);
      if (feedbackUserAvatar == null) {
        break missingId;
      }

      // Looked up only after the avatar was found. If this view is absent, the message ends in
      // feedbackUserItemContent.
      missingId = "feedbackUserItemContent";
      TextView feedbackUserItemContent =
          (TextView) rootView.findViewById(R.id.feedback_user_item_content);
      if (feedbackUserItemContent == null) {
        break missingId;
      }

      // The root becomes a LinearLayout only after both children are found. A root of another type
      // throws ClassCastException here.
      return new FeedbackInfoLeftItemLayoutBinding((LinearLayout) rootView, feedbackUserAvatar,
          feedbackUserItemContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
