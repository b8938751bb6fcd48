/*
 * Binds book_detail_chapter_select_item, a BottomLineLinearLayout row holding an ImageView and a
 * TextView. inflate produces the view tree and bind confirms the ImageView first and the TextView
 * second before creating the binding. If either is missing, bind throws NullPointerException with
 * the first missing name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

public final class BookDetailChapterSelectItemBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final ImageView bookDetailChapterSelectImg;

  @NonNull
  public final TextView bookDetailChapterSelectName;

  /**
   * Assigns the views without any lookup or validation, so a binding built directly here can only
   * be as complete as its arguments.
   */
  public BookDetailChapterSelectItemBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull ImageView bookDetailChapterSelectImg,
      @NonNull TextView bookDetailChapterSelectName) {
    this.rootView = rootView;
    this.bookDetailChapterSelectImg = bookDetailChapterSelectImg;
    this.bookDetailChapterSelectName = bookDetailChapterSelectName;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailChapterSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailChapterSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the row root rather than parent because attachToRoot is false;
    // attaching happens through addView only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.book_detail_chapter_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailChapterSelectItemBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // An id present but used by a widget that is not an ImageView fails this cast with
    // ClassCastException instead of reaching the missing-view message.
    ImageView bookDetailChapterSelectImg =
        (ImageView) rootView.findViewById(R.id.book_detail_chapter_select_img);
    if (bookDetailChapterSelectImg != null) {
      TextView bookDetailChapterSelectName =
          (TextView) rootView.findViewById(R.id.book_detail_chapter_select_name);
      if (bookDetailChapterSelectName != null) {
        return new BookDetailChapterSelectItemBinding((BottomLineLinearLayout) rootView,
            bookDetailChapterSelectImg, bookDetailChapterSelectName);
      }
      // Reached only when the image was found, so this message always means the name TextView
      // alone is absent.
      missingId = "bookDetailChapterSelectName";
    } else {
      missingId = "bookDetailChapterSelectImg";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
