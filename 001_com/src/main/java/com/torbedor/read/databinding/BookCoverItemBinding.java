/*
 * Binds the book_cover_item layout: a LinearLayout root holding a SelectedView and a TextView,
 * reached through final fields. Callers either inflate a fresh copy or pass an already inflated
 * view to bind, and both paths check the two children in the same order before the binding is
 * built.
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

import com.torbedor.iReader.ui.extension.view.SelectedView;
import com.torbedor.read.R;

public final class BookCoverItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SelectedView coverItemImage;

  @NonNull
  public final TextView coverName;

  public BookCoverItemBinding(@NonNull LinearLayout rootView,
      @NonNull SelectedView coverItemImage, @NonNull TextView coverName) {
    this.rootView = rootView;
    this.coverItemImage = coverItemImage;
    this.coverName = coverName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCoverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookCoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the item root itself rather than parent; when attachToParent is
    // true the root is added afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.book_cover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookCoverItemBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // This cast, and the later cast of rootView to LinearLayout, throw ClassCastException if the
    // layout declares other widget types under these ids.
    SelectedView coverItemImage = (SelectedView) rootView.findViewById(R.id.Cover_item_image);
    if (coverItemImage != null) {
      TextView coverName = (TextView) rootView.findViewById(R.id.Cover_name);
      if (coverName != null) {
        return new BookCoverItemBinding((LinearLayout) rootView, coverItemImage, coverName);
      }
      // The reported name is this literal, giving "Missing required view with ID: CoverName", not
      // the resource id Cover_name.
      missingId = "CoverName";
    } else {
      missingId = "CoverItemImage";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
