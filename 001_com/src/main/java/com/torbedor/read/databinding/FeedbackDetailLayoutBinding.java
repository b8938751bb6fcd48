/*
 * Binds the feedback_detail_layout screen: a RecyclerView for the record list and a ZYTitleBar,
 * under a ZYShadowLinearLayout root. Callers either use inflate, which creates the tree and hands
 * it to bind, or call bind directly on an existing view. bind looks up the list first and the
 * title bar second, and constructs the binding only if both are found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class FeedbackDetailLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final RecyclerView feedbackDetailRecordList;

  @NonNull
  public final ZYTitleBar publicTitle;

  public FeedbackDetailLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull RecyclerView feedbackDetailRecordList, @NonNull ZYTitleBar publicTitle) {
    this.rootView = rootView;
    this.feedbackDetailRecordList = feedbackDetailRecordList;
    this.publicTitle = publicTitle;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root. Attaching happens by hand, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDetailLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is not found is reported by name.
    String missingId;
    missingId: {
      // If feedback_detail_record_list is missing, the title bar is never searched for, and the
      // error names feedbackDetailRecordList.
      missingId = "feedbackDetailRecordList";
      RecyclerView feedbackDetailRecordList =
          (RecyclerView) rootView.findViewById(R.id.feedback_detail_record_list);
      if (feedbackDetailRecordList == null) {
        break missingId;
      }

      // This step is reached only after the list was found. If public_title is absent, the message
      // ends in publicTitle.
      missingId = "publicTitle";
      ZYTitleBar publicTitle = (ZYTitleBar) rootView.findViewById(R.id.public_title);
      if (publicTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a ZYShadowLinearLayout
      // or a subclass of it.
      return new FeedbackDetailLayoutBinding((ZYShadowLinearLayout) rootView,
          feedbackDetailRecordList, publicTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
