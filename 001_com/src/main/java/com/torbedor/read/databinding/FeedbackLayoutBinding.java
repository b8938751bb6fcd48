/*
 * Wraps the view tree of feedback_layout, whose root and only required child are both
 * FragmentFrameLayout instances. inflate creates the tree and passes it to bind, which finds the
 * child by ID and returns the binding or throws NullPointerException naming the child.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.read.R;

public final class FeedbackLayoutBinding implements ViewBinding {
  @NonNull
  public final FragmentFrameLayout rootView;

  /**
   * findViewById also matches the view it is called on, so this may be the same object as rootView
   * when the layout root carries the feedback_root_layout ID.
   */
  @NonNull
  public final FragmentFrameLayout rootLayout;

  public FeedbackLayoutBinding(@NonNull FragmentFrameLayout rootView,
      @NonNull FragmentFrameLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FragmentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_layout, parent, false);
    // When attaching, the caller must pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    missingId: {
      id = R.id.feedback_root_layout;
      FragmentFrameLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        missingId = "feedbackRootLayout";
        break missingId;
      }

      return new FeedbackLayoutBinding((FragmentFrameLayout) rootView, rootLayout);
    }
    // Reached only through the break above, so the message always ends with feedbackRootLayout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
