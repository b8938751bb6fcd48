/*
 * Binds a FrameLayout item from book_store_item_grid_entrance_item to an image view and a text
 * view. inflate builds the tree and calls bind, which looks up iv_cover, then tv_name, and throws
 * on the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookStoreItemGridEntranceItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatTextView name;

  public BookStoreItemGridEntranceItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView cover, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.cover = cover;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemGridEntranceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemGridEntranceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; adding happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.book_store_item_grid_entrance_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemGridEntranceItemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The cover ID comes from com.vellelor.iReader.R, while tv_name comes from the R class
      // imported here, so each class has to give the integer the layout uses for its ID.
      id = com.vellelor.iReader.R.id.iv_cover;
      AppCompatImageView cover = rootView.findViewById(id);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView name = rootView.findViewById(id);
      if (name == null) {
        missingId = "tvName";
        break missingId;
      }

      // rootView must be a FrameLayout; the cast happens only after both views are found, so a
      // missing tv_name throws NullPointerException naming tvName before the cast is tried.
      return new BookStoreItemGridEntranceItemBinding((FrameLayout) rootView, cover, name);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
