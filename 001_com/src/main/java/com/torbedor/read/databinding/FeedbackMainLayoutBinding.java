/*
 * Wraps the view tree of feedback_main_layout: a ZYShadowLinearLayout root holding a RecyclerView,
 * another ZYShadowLinearLayout and a ZYTitleBar. inflate creates the tree from the resource and
 * hands it to bind, which looks up the three children in a fixed order and returns a binding
 * holding them. The first lookup that fails ends the search and is the one named in the thrown
 * NullPointerException.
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

public final class FeedbackMainLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowLinearLayout rootView;

  @NonNull
  public final RecyclerView historyList;

  /**
   * findViewById also checks the view it is called on, so this can be rootView itself if the root
   * carries the feedback_main_root_layout ID.
   */
  @NonNull
  public final ZYShadowLinearLayout mainRootLayout;

  @NonNull
  public final ZYTitleBar titleBar;

  public FeedbackMainLayoutBinding(@NonNull ZYShadowLinearLayout rootView,
      @NonNull RecyclerView historyList, @NonNull ZYShadowLinearLayout mainRootLayout,
      @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.historyList = historyList;
    this.mainRootLayout = mainRootLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ZYShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feedback_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackMainLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    // Lookups run list, main root layout, then title bar; if both the list and the title bar are
    // absent, the message names only feedbackHistoryList.
    missingId: {
      id = R.id.feedback_history_list;
      RecyclerView historyList = rootView.findViewById(id);
      if (historyList == null) {
        missingId = "feedbackHistoryList";
        break missingId;
      }

      id = R.id.feedback_main_root_layout;
      ZYShadowLinearLayout mainRootLayout = rootView.findViewById(id);
      if (mainRootLayout == null) {
        missingId = "feedbackMainRootLayout";
        break missingId;
      }

      // The title bar is found under public_title, so its missing name is publicTitle rather than
      // a feedback-prefixed name.
      id = R.id.public_title;
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        missingId = "publicTitle";
        break missingId;
      }

      return new FeedbackMainLayoutBinding((ZYShadowLinearLayout) rootView, historyList,
          mainRootLayout, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
