/*
 * Holds the views of the detail title item, a FrameLayout root with a comment TextView and a title
 * TextView. Both inflate overloads inflate the layout resource and then call bind. bind finds the
 * two text views by id, comment first, and returns the holder. If either is absent it throws a
 * NullPointerException carrying the name of the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailItemTitleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView title;

  public BookDetailItemTitleBinding(@NonNull FrameLayout rootView, @NonNull TextView comment,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.comment = comment;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here; the view joins it just when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.book_detail_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailItemTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      // Both ids in this method are read from com.vellelor.iReader.R rather than this package's R
      // class.
      id = com.vellelor.iReader.R.id.tv_comment;
      missingName = "tvComment";
      TextView comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      // This lookup runs only after the comment view is found. When both views are absent, the
      // exception therefore names "tvComment", not "tvTitle".
      id = com.vellelor.iReader.R.id.tv_title;
      missingName = "tvTitle";
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws a ClassCastException.
      return new BookDetailItemTitleBinding((FrameLayout) rootView, comment, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
