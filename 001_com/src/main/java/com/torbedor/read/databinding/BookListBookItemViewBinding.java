/*
 * Binds a row layout with eight required children under a root LinearLayout: five TextViews, an
 * ImageView, a RelativeLayout and a FrameLayout. Either inflate overload produces the view tree
 * and hands it to bind. bind looks each child up by id in a fixed order, then passes them all to
 * the constructor, which stores them in public final fields. A failed lookup stops at the first
 * gap and throws a NullPointerException carrying that child's name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListBookItemViewBinding implements ViewBinding {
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

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout statusRoot;

  /**
   * The parameter order matches both the field order and the order bind passes them; swapping two
   * same-typed TextView arguments here would compile but wire the wrong views.
   */
  public BookListBookItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView add,
      @NonNull TextView author, @NonNull ImageView bookIcon, @NonNull TextView bookName,
      @NonNull RelativeLayout bookRoot, @NonNull TextView delete, @NonNull TextView description,
      @NonNull FrameLayout statusRoot) {
    this.rootView = rootView;
    this.add = add;
    this.author = author;
    this.bookIcon = bookIcon;
    this.bookName = bookName;
    this.bookRoot = bookRoot;
    this.delete = delete;
    this.description = description;
    this.statusRoot = statusRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListBookItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListBookItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to the next statement, while the parent still shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.book_list__book_item_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListBookItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      // Lookups run from add through statusRoot, and the first null ends the block, so later
      // children are never searched.
      id = R.id.book_list__book_item_view__add;
      missingId = "bookListBookItemViewAdd";
      TextView add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.book_list__book_item_view__author;
      missingId = "bookListBookItemViewAuthor";
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_list__book_item_view__book_icon;
      missingId = "bookListBookItemViewBookIcon";
      ImageView bookIcon = rootView.findViewById(id);
      if (bookIcon == null) {
        break missingId;
      }

      id = R.id.book_list__book_item_view__book_name;
      missingId = "bookListBookItemViewBookName";
      TextView bookName = rootView.findViewById(id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_list__book_item_view__book_root;
      missingId = "bookListBookItemViewBookRoot";
      // This is typed as RelativeLayout, so an id bound to a different view class throws
      // ClassCastException on this assignment.
      RelativeLayout bookRoot = rootView.findViewById(id);
      if (bookRoot == null) {
        break missingId;
      }

      id = R.id.book_list__book_item_view__delete;
      missingId = "bookListBookItemViewDelete";
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.book_list__book_item_view__description;
      missingId = "bookListBookItemViewDescription";
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // e.g. when every view but statusRoot is found, the exception reads Missing required view
      // with ID: bookListBookItemViewStatusRoot.
      id = R.id.book_list__book_item_view__status_root;
      missingId = "bookListBookItemViewStatusRoot";
      FrameLayout statusRoot = rootView.findViewById(id);
      if (statusRoot == null) {
        break missingId;
      }

      // This throws ClassCastException if the inflated root is not a LinearLayout.
      return new BookListBookItemViewBinding((LinearLayout) rootView, add, author, bookIcon,
          bookName, bookRoot, delete, description, statusRoot);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
