/*
 * Binds a list-item layout that holds a single title TextView under a root LinearLayout, keeping
 * both views in final fields. Each inflate path funnels into bind, which throws a
 * NullPointerException naming the title when it is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListAdd2BookListDialogBookListItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  public BookListAdd2BookListDialogBookListItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListAdd2BookListDialogBookListItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListAdd2BookListDialogBookListItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root its layout params; the manual
    // addView follows only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.book_list__add2_book_list_dialog__book_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListAdd2BookListDialogBookListItemViewBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      id = R.id.book_list__book_list_item_view__title;
      missingId = "bookListBookListItemViewTitle";
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new BookListAdd2BookListDialogBookListItemViewBinding((LinearLayout) rootView, title);
    }
    // Here missingId is always the title's name, since it is the only lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
