/*
 * Wraps the view tree of feedback_info_time_layout, a LinearLayout root with a single TextView.
 * inflate builds the tree and hands it to bind, which finds the TextView by ID and returns the
 * binding, or throws NullPointerException naming the view if it is absent.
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

import com.torbedor.read.R;

public final class FeedbackInfoTimeLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView timeText;

  public FeedbackInfoTimeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackInfoTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackInfoTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_info_time_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackInfoTimeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    missingId: {
      id = R.id.feedback_reply_time_tv;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        missingId = "feedbackReplyTimeTv";
        break missingId;
      }

      // The cast requires the passed view to be a LinearLayout; any other type throws
      // ClassCastException here, after the child lookup has already succeeded.
      return new FeedbackInfoTimeLayoutBinding((LinearLayout) rootView, timeText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
