/*
 * Binds book_detail_chapter_item_layout: a BottomLineLinearLayout root with the TextViews
 * book_detail_chapter_item_free and book_detail_chapter_item_name, exposed as final fields.
 * Whether the binding comes from inflate or from bind on an existing view, both TextViews must be
 * present and the root must be a BottomLineLinearLayout.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class BookDetailChapterItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final TextView bookDetailChapterItemFree;

  @NonNull
  public final TextView bookDetailChapterItemName;

  public BookDetailChapterItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull TextView bookDetailChapterItemFree, @NonNull TextView bookDetailChapterItemName) {
    this.rootView = rootView;
    this.bookDetailChapterItemFree = bookDetailChapterItemFree;
    this.bookDetailChapterItemName = bookDetailChapterItemName;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is attached nowhere;
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind casts; the manual
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.book_detail_chapter_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailChapterItemLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // The free TextView is required first; if it is missing, the message reads "Missing required
    // view with ID: bookDetailChapterItemFree" and the name view is not searched.
    TextView bookDetailChapterItemFree =
        (TextView) rootView.findViewById(R.id.book_detail_chapter_item_free);
    if (bookDetailChapterItemFree != null) {
      TextView bookDetailChapterItemName =
          (TextView) rootView.findViewById(R.id.book_detail_chapter_item_name);
      if (bookDetailChapterItemName != null) {
        return new BookDetailChapterItemLayoutBinding((BottomLineLinearLayout) rootView,
            bookDetailChapterItemFree, bookDetailChapterItemName);
      }
      missingId = "bookDetailChapterItemName";
    } else {
      missingId = "bookDetailChapterItemFree";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
