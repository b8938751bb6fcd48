/*
 * Binds the three TextViews of detail_comment_order_layout, which sits under a RelativeLayout
 * root, to typed fields. inflate builds the layout and hands its root to bind. bind finds each
 * view by ID in the order author, hot, time and throws, naming the first one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DetailCommentOrderLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView commentAuthorCondition;

  @NonNull
  public final TextView commentHotCondition;

  @NonNull
  public final TextView commentTimeCondition;

  /**
   * Stores the references without checking them; nulls are kept out only because bind breaks
   * before reaching this call.
   */
  public DetailCommentOrderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView commentAuthorCondition, @NonNull TextView commentHotCondition,
      @NonNull TextView commentTimeCondition) {
    this.rootView = rootView;
    this.commentAuthorCondition = commentAuthorCondition;
    this.commentHotCondition = commentHotCondition;
    this.commentTimeCondition = commentTimeCondition;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailCommentOrderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view stays detached, and the root's layout_ attributes are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailCommentOrderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards makes the inflater return the
    // RelativeLayout itself rather than the parent, which the cast in bind depends on.
    View root = inflater.inflate(R.layout.detail_comment_order_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailCommentOrderLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so that a missing view can be reported.
    int id;
    String missingId;
    // Lookups stop at the first gap; a layout lacking both comment_hot_condition and
    // comment_time_condition reports only "commentHotCondition".
    missingId: {
      id = R.id.comment_author_condition;
      missingId = "commentAuthorCondition";
      TextView commentAuthorCondition = rootView.findViewById(id);
      if (commentAuthorCondition == null) {
        break missingId;
      }

      id = R.id.comment_hot_condition;
      missingId = "commentHotCondition";
      TextView commentHotCondition = rootView.findViewById(id);
      if (commentHotCondition == null) {
        break missingId;
      }

      id = R.id.comment_time_condition;
      missingId = "commentTimeCondition";
      TextView commentTimeCondition = rootView.findViewById(id);
      if (commentTimeCondition == null) {
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new DetailCommentOrderLayoutBinding((RelativeLayout) rootView, commentAuthorCondition,
          commentHotCondition, commentTimeCondition);
    }
    // Only a break reaches this line, and missingId is always assigned just before each break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
