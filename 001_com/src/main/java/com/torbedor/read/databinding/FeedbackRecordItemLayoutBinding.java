/*
 * Wraps the view tree of feedback_record_item_layout, a LinearLayout root with two TextViews for
 * content and time. inflate creates the tree and passes it to bind, which finds both TextViews by
 * ID, content first. It then returns the binding, or throws NullPointerException naming the first
 * one that is absent.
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

public final class FeedbackRecordItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemTime;

  public FeedbackRecordItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemContent, @NonNull TextView itemTime) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemTime = itemTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a standalone root: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_record_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackRecordItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    // Each failed lookup breaks out of this block to the throw below, carrying its name; for
    // example, a layout lacking only feedback_item_time yields a message ending in
    // feedbackItemTime.
    missingId: {
      id = R.id.feedback_item_content;
      TextView itemContent = rootView.findViewById(id);
      if (itemContent == null) {
        missingId = "feedbackItemContent";
        break missingId;
      }

      id = R.id.feedback_item_time;
      TextView itemTime = rootView.findViewById(id);
      if (itemTime == null) {
        missingId = "feedbackItemTime";
        break missingId;
      }

      // Requires the given view to be a LinearLayout, or the cast throws.
      return new FeedbackRecordItemLayoutBinding((LinearLayout) rootView, itemContent, itemTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
