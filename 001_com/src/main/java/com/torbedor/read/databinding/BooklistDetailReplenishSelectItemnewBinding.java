/*
 * Binds layout booklist_detail_replenish_select_itemnew: a RelativeLayout root with a book-name
 * text view and two image views. Either inflate overload creates the tree and calls bind, which
 * resolves the three children in order. If one is missing, bind throws NullPointerException with
 * its name; otherwise it wraps them with the root in a new binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistDetailReplenishSelectItemnewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView bookNameTv;

  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final ImageView deleteIv;

  public BooklistDetailReplenishSelectItemnewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookNameTv, @NonNull ImageView coverIv, @NonNull ImageView deleteIv) {
    this.rootView = rootView;
    this.bookNameTv = bookNameTv;
    this.coverIv = coverIv;
    this.deleteIv = deleteIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailReplenishSelectItemnewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailReplenishSelectItemnewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the same parent for layout parameters but passes false, so attaching is left to the
    // check below.
    View root = inflater.inflate(R.layout.booklist_detail_replenish_select_itemnew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailReplenishSelectItemnewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    // A missing view stops the search. For example, without cover_iv the lookup of delete_iv never
    // runs and missingId is coverIv.
    missingId: {
      id = R.id.book_name_tv;
      TextView bookNameTv = rootView.findViewById(id);
      if (bookNameTv == null) {
        missingId = "bookNameTv";
        break missingId;
      }

      id = R.id.cover_iv;
      ImageView coverIv = rootView.findViewById(id);
      if (coverIv == null) {
        missingId = "coverIv";
        break missingId;
      }

      id = R.id.delete_iv;
      ImageView deleteIv = rootView.findViewById(id);
      if (deleteIv == null) {
        missingId = "deleteIv";
        break missingId;
      }

      return new BooklistDetailReplenishSelectItemnewBinding((RelativeLayout) rootView, bookNameTv,
          coverIv, deleteIv);
    }
    // Only reached by break, with missingId set just before it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
