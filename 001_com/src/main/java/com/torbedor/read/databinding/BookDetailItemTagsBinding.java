/*
 * Holds the views of the tags section, a ConstraintLayout root containing a horizontal tag list
 * and a text label. inflate creates the tree from the layout resource and passes it to bind. bind
 * looks up each child by id in a fixed order and builds the holder only when both are present.
 * Otherwise it throws a NullPointerException that names the first child it failed to find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.StoreHorRecycleView;
import com.torbedor.read.R;

public final class BookDetailItemTagsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final StoreHorRecycleView tagList;

  @NonNull
  public final TextView labelTags;

  public BookDetailItemTagsBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoreHorRecycleView tagList, @NonNull TextView labelTags) {
    this.rootView = rootView;
    this.tagList = tagList;
    this.labelTags = labelTags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailItemTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailItemTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but the view is
    // attached only by the addView call below.
    View root = inflater.inflate(R.layout.book_detail_item_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailItemTagsBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    // Each step records the id and its name before the lookup, so a break leaves missingName
    // pointing at the view that was not found. For example, if the list exists but the label does
    // not, the message ends with "tvLabelTags".
    missingId: {
      // The list's id comes from com.vellelor.iReader.R, while the label's id below comes from
      // this package's R.
      id = com.vellelor.iReader.R.id.rv_tags;
      missingName = "rvTags";
      StoreHorRecycleView tagList = rootView.findViewById(id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.tv_label_tags;
      missingName = "tvLabelTags";
      TextView labelTags = rootView.findViewById(id);
      if (labelTags == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails the cast with a
      // ClassCastException.
      return new BookDetailItemTagsBinding((ConstraintLayout) rootView, tagList, labelTags);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
