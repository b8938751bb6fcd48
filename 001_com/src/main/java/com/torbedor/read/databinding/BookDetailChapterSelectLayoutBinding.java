/*
 * Binds book_detail_chapter_select_layout, a LinearLayout root exposing a single RecyclerView.
 * With only one required child, bind needs no record of which view failed and throws directly when
 * the RecyclerView is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookDetailChapterSelectLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView bookDetailChapterSelectRecyclerview;

  public BookDetailChapterSelectLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bookDetailChapterSelectRecyclerview) {
    this.rootView = rootView;
    this.bookDetailChapterSelectRecyclerview = bookDetailChapterSelectRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailChapterSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailChapterSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root comes back for bind to cast; attachToParent
    // true then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.book_detail_chapter_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailChapterSelectLayoutBinding bind(@NonNull View rootView) {
    // The binding is built only when book_detail_chapter_select_recyclerview exists; otherwise the
    // message reads "Missing required view with ID: bookDetailChapterSelectRecyclerview".
    RecyclerView bookDetailChapterSelectRecyclerview =
        (RecyclerView) rootView.findViewById(R.id.book_detail_chapter_select_recyclerview);
    if (bookDetailChapterSelectRecyclerview == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat("bookDetailChapterSelectRecyclerview"));
    }

    // The cast requires the layout root to be a LinearLayout; a root of any other type throws
    // ClassCastException here.
    return new BookDetailChapterSelectLayoutBinding((LinearLayout) rootView,
        bookDetailChapterSelectRecyclerview);
  }
}
