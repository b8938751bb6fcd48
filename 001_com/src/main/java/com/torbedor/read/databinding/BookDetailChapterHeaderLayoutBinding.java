/*
 * Binds book_detail_chapter_header_layout, whose root is a BottomLineLinearLayout holding a
 * LinearLayout and two TextViews. The fields are public and final, so callers read the views
 * straight from the binding. bind looks up the three children in nesting order, and each branch
 * either goes deeper or stores the name of the view it failed to find. The only exit without an
 * exception is the innermost branch, reached when all three were found.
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

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class BookDetailChapterHeaderLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final LinearLayout bookDetailChapterHeaderDivision;

  @NonNull
  public final TextView bookDetailChapterHeaderDivisionText;

  @NonNull
  public final TextView bookDetailChapterHeaderName;

  public BookDetailChapterHeaderLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull LinearLayout bookDetailChapterHeaderDivision,
      @NonNull TextView bookDetailChapterHeaderDivisionText,
      @NonNull TextView bookDetailChapterHeaderName) {
    this.rootView = rootView;
    this.bookDetailChapterHeaderDivision = bookDetailChapterHeaderDivision;
    this.bookDetailChapterHeaderDivisionText = bookDetailChapterHeaderDivisionText;
    this.bookDetailChapterHeaderName = bookDetailChapterHeaderName;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailChapterHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailChapterHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the BottomLineLinearLayout root that bind casts; with
    // attachToParent true the root is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.book_detail_chapter_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailChapterHeaderLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // Example: if only book_detail_chapter_header_name is absent, the first two lookups succeed,
    // missingId is set to "bookDetailChapterHeaderName" and the shared throw below reports it.
    LinearLayout bookDetailChapterHeaderDivision =
        (LinearLayout) rootView.findViewById(R.id.book_detail_chapter_header_division);
    if (bookDetailChapterHeaderDivision != null) {
      TextView bookDetailChapterHeaderDivisionText =
          (TextView) rootView.findViewById(R.id.book_detail_chapter_header_division_text);
      if (bookDetailChapterHeaderDivisionText != null) {
        TextView bookDetailChapterHeaderName =
            (TextView) rootView.findViewById(R.id.book_detail_chapter_header_name);
        if (bookDetailChapterHeaderName != null) {
          return new BookDetailChapterHeaderLayoutBinding((BottomLineLinearLayout) rootView,
              bookDetailChapterHeaderDivision, bookDetailChapterHeaderDivisionText,
              bookDetailChapterHeaderName);
        }
        missingId = "bookDetailChapterHeaderName";
      } else {
        missingId = "bookDetailChapterHeaderDivisionText";
      }
    } else {
      missingId = "bookDetailChapterHeaderDivision";
    }
    // All three failure branches meet here, so the message prefix is fixed and only the recorded
    // name varies.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
