/*
 * Wraps the message_comment_layout layout, a FrameLayout holding a RecyclerView and a NoDataView.
 * inflate builds the tree and hands its root to bind. bind finds both children by ID, in that
 * order, and stores them with the root. A missing child raises NullPointerException naming its
 * field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class MessageCommentLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView messageTabContentLayout;

  @NonNull
  public final NoDataView noDataView;

  public MessageCommentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView messageTabContentLayout, @NonNull NoDataView noDataView) {
    this.rootView = rootView;
    this.messageTabContentLayout = messageTabContentLayout;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens solely through the check
    // below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.message_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageCommentLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // findViewById searches the root and its descendants. The first null result breaks out with
    // missingId set to that field's name, so the later lookup is skipped.
    missing: {
      missingId = "messageTabContentLayout";
      RecyclerView messageTabContentLayout = rootView.findViewById(R.id.message_tab_content_layout);
      if (messageTabContentLayout == null) {
        break missing;
      }

      missingId = "noDataView";
      NoDataView noDataView = rootView.findViewById(R.id.no_data_view);
      if (noDataView == null) {
        break missing;
      }

      // This cast needs the root to be a FrameLayout; another root type throws ClassCastException.
      return new MessageCommentLayoutBinding((FrameLayout) rootView, messageTabContentLayout,
          noDataView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
