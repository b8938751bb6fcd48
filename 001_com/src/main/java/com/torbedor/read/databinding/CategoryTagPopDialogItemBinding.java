/*
 * Inflates or wraps the tag pop dialog item layout and exposes its FrameLayout root and its single
 * TextView. bind throws rather than returning when that TextView is absent, so every binding it
 * returns carries both views.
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

public final class CategoryTagPopDialogItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tagId;

  public CategoryTagPopDialogItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tagId) {
    this.rootView = rootView;
    this.tagId = tagId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryTagPopDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryTagPopDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.category_tag_pop_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryTagPopDialogItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.tag_id;
      idName = "tagId";
      // findViewById searches rootView and all its descendants, so the tag view may sit at any
      // depth.
      TextView tagId = rootView.findViewById(id);
      if (tagId == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new CategoryTagPopDialogItemBinding((FrameLayout) rootView, tagId);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
