/*
 * Wraps the view tree of the feedback_info_right_item_layout resource, which is a RelativeLayout
 * root holding an ImageView and a TextView. The inflate overloads build the tree from the resource
 * and pass it to bind. bind looks up each required child by resource ID and either returns a
 * binding whose fields hold those views or throws.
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

public final class FeedbackInfoRightItemLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView content;

  public FeedbackInfoRightItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatar, @NonNull TextView content) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackInfoRightItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackInfoRightItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params for the root,
    // and this call returns the root itself rather than the parent; attaching, if asked for, is
    // done by hand below.
    View root = inflater.inflate(R.layout.feedback_info_right_item_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the caller must pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackInfoRightItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    // Each failed lookup breaks out of this labeled block to the throw, carrying the name of the
    // view it could not find; finding both views falls through to the return.
    missingId: {
      id = R.id.feedback_ireader_avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        missingId = "feedbackIreaderAvatar";
        break missingId;
      }

      id = R.id.feedback_reply_item_content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        missingId = "feedbackReplyItemContent";
        break missingId;
      }

      return new FeedbackInfoRightItemLayoutBinding((RelativeLayout) rootView, avatar, content);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
