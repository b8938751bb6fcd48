/*
 * Binds layout booklist_detail_replenish_list, whose views are inflated straight into a caller's
 * container rather than under a root of their own. The container becomes the binding's root, and
 * bookList is found inside it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.general.ListLayoutView;
import com.torbedor.read.R;

/**
 * View Binding for booklist_detail_replenish_list.xml layout file.
 */
public final class BooklistDetailReplenishListBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ListLayoutView bookList;

  public BooklistDetailReplenishListBinding(@NonNull View rootView,
      @NonNull ListLayoutView bookList) {
    this.rootView = rootView;
    this.bookList = bookList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailReplenishListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout must be inflated into an existing container, so a null parent is rejected at once
    // even though the annotation already forbids it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent,
    // so bind then searches parent itself.
    inflater.inflate(R.layout.booklist_detail_replenish_list, parent);
    return bind(parent);
  }

  @NonNull
  public static BooklistDetailReplenishListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    missingId: {
      id = R.id.booklist_replenish_book_lv;
      ListLayoutView bookList = rootView.findViewById(id);
      if (bookList == null) {
        missingId = "booklistReplenishBookLv";
        break missingId;
      }

      return new BooklistDetailReplenishListBinding(rootView, bookList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
