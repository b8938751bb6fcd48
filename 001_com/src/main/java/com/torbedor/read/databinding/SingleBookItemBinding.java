/*
 * Binds the single_book_item layout, a LinearLayout root holding a TextView, a CardView and an
 * ImageView, to typed final fields. inflate creates the layout and hands it to bind, which can
 * also take a view inflated elsewhere. bind finds the three children by id and builds the instance
 * only once all are present.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SingleBookItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final CardView cvCover;

  @NonNull
  public final ImageView searchResultBookItemViewIcon;

  /**
   * Stores the references as given, unchecked; bind supplies views it has already found.
   */
  public SingleBookItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bookName,
      @NonNull CardView cvCover, @NonNull ImageView searchResultBookItemViewIcon) {
    this.rootView = rootView;
    this.bookName = bookName;
    this.cvCover = cvCover;
    this.searchResultBookItemViewIcon = searchResultBookItemViewIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; the view is attached below when requested, and a null
    // parent then makes addView throw.
    View root = inflater.inflate(R.layout.single_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleBookItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    String missingId;
    missingId: {
      id = R.id.book_name;
      missingId = "bookName";
      TextView bookName = rootView.findViewById(id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.cv_cover;
      missingId = "cvCover";
      CardView cvCover = rootView.findViewById(id);
      if (cvCover == null) {
        break missingId;
      }

      // The id has a double underscore before icon, while the reported name collapses it:
      // search_result_book_item_view__icon becomes "searchResultBookItemViewIcon", matching the
      // field name.
      id = R.id.search_result_book_item_view__icon;
      missingId = "searchResultBookItemViewIcon";
      ImageView searchResultBookItemViewIcon = rootView.findViewById(id);
      if (searchResultBookItemViewIcon == null) {
        break missingId;
      }

      return new SingleBookItemBinding((LinearLayout) rootView, bookName, cvCover,
          searchResultBookItemViewIcon);
    }
    // Only the first missing view is named: with book_name absent the message ends in "bookName"
    // and the other two ids are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
