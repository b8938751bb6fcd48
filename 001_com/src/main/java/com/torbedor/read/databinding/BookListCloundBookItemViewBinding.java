/*
 * Binds a row layout with six required children under a root LinearLayout: four TextViews, an
 * ImageView and a RelativeLayout. inflate makes the tree, and bind looks each child up in order.
 * The constructor then stores the children in public final fields. The first absent child is
 * reported by name through a NullPointerException.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListCloundBookItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView add;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView bookIcon;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final RelativeLayout bookRoot;

  @NonNull
  public final TextView delete;

  /**
   * add, author, bookName and delete are all TextViews, so only their position in this list tells
   * them apart; bind passes them in that order.
   */
  public BookListCloundBookItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView add,
      @NonNull TextView author, @NonNull ImageView bookIcon, @NonNull TextView bookName,
      @NonNull RelativeLayout bookRoot, @NonNull TextView delete) {
    this.rootView = rootView;
    this.add = add;
    this.author = author;
    this.bookIcon = bookIcon;
    this.bookName = bookName;
    this.bookRoot = bookRoot;
    this.delete = delete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListCloundBookItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListCloundBookItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, and only when requested
    // with a non-null parent.
    View root = inflater.inflate(R.layout.book_list__clound_book_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListCloundBookItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      // The search order is add, author, bookIcon, bookName, bookRoot, delete, and whichever is
      // missing first is the one named in the exception.
      id = R.id.book_list__clound_book_item_view__add;
      missingId = "bookListCloundBookItemViewAdd";
      TextView add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.book_list__clound_book_item_view__author;
      missingId = "bookListCloundBookItemViewAuthor";
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_list__clound_book_item_view__book_icon;
      missingId = "bookListCloundBookItemViewBookIcon";
      ImageView bookIcon = rootView.findViewById(id);
      if (bookIcon == null) {
        break missingId;
      }

      id = R.id.book_list__clound_book_item_view__book_name;
      missingId = "bookListCloundBookItemViewBookName";
      TextView bookName = rootView.findViewById(id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_list__clound_book_item_view__book_root;
      missingId = "bookListCloundBookItemViewBookRoot";
      // An id attached to a view of another class throws ClassCastException here instead of
      // reaching the null check.
      RelativeLayout bookRoot = rootView.findViewById(id);
      if (bookRoot == null) {
        break missingId;
      }

      id = R.id.book_list__clound_book_item_view__delete;
      missingId = "bookListCloundBookItemViewDelete";
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new BookListCloundBookItemViewBinding((LinearLayout) rootView, add, author, bookIcon,
          bookName, bookRoot, delete);
    }
    // e.g. with delete absent and the rest present, the message ends in
    // bookListCloundBookItemViewDelete.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
