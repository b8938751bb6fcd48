/*
 * Binds a layout holding an ImageView, a TextView and a ListView under a root LinearLayout. The
 * inflate overloads create the tree and pass it to bind. bind's labeled block checks close, create
 * and list in that order and throws a NullPointerException naming the first one missing, so a
 * returned instance never has a null field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListAddToBookListDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView create;

  @NonNull
  public final ListView list;

  public BookListAddToBookListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView close, @NonNull TextView create, @NonNull ListView list) {
    this.rootView = rootView;
    this.close = close;
    this.create = create;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListAddToBookListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListAddToBookListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches the root; a true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.book_list__add_to_book_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListAddToBookListDialogBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      // Every lookup sets missingId before its null check, so the throw after the block always
      // reports the view that was looked up last.
      id = R.id.book_list__add_to_book_list_dialog__close;
      missingId = "bookListAddToBookListDialogClose";
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.book_list__add_to_book_list_dialog__create;
      missingId = "bookListAddToBookListDialogCreate";
      TextView create = rootView.findViewById(id);
      if (create == null) {
        break missingId;
      }

      id = R.id.book_list__add_to_book_list_dialog__list;
      missingId = "bookListAddToBookListDialogList";
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout.
      return new BookListAddToBookListDialogBinding((LinearLayout) rootView, close, create, list);
    }
    // Example: if close and create exist but the list does not, the message ends with
    // bookListAddToBookListDialogList.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
