/*
 * Binds a layout of six required views under a root LinearLayout: two LinearLayouts, a ListView, a
 * TextView, a BookListSearchBookFrameLayout and a ZYTitleBar. inflate builds the view tree and
 * hands it to bind. bind resolves each id in a fixed order and either returns a fully populated
 * instance or throws a NullPointerException naming the first absent view. Callers then reach the
 * children through the public final fields, each set once in the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.BookListSearchBookFrameLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BookListAddBookViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cloud;

  /**
   * Filled from the cloud_book_list id, not from an id matching this field's name.
   */
  @NonNull
  public final ListView alreBexList;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout inputView;

  @NonNull
  public final BookListSearchBookFrameLayout search;

  @NonNull
  public final ZYTitleBar titleBar;

  public BookListAddBookViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cloud,
      @NonNull ListView alreBexList, @NonNull TextView empty, @NonNull LinearLayout inputView,
      @NonNull BookListSearchBookFrameLayout search, @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.cloud = cloud;
    this.alreBexList = alreBexList;
    this.empty = empty;
    this.inputView = inputView;
    this.search = search;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListAddBookViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListAddBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout params from it without being added;
    // adding is left to the next step.
    View root = inflater.inflate(R.layout.book_list__add_book_view, parent, false);
    // An attachToParent of true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListAddBookViewBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      // The order of the lookups fixes which name is reported when several views are absent: cloud
      // is checked first and titleBar last.
      id = R.id.book_list__add_book_view__cloud;
      missingId = "bookListAddBookViewCloud";
      LinearLayout cloud = rootView.findViewById(id);
      if (cloud == null) {
        break missingId;
      }

      id = R.id.book_list__add_book_view__cloud_book_list;
      missingId = "bookListAddBookViewAlreBexList";
      ListView alreBexList = rootView.findViewById(id);
      if (alreBexList == null) {
        break missingId;
      }

      id = R.id.book_list__add_book_view__empty;
      missingId = "bookListAddBookViewEmpty";
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.book_list__add_book_view__input_view;
      missingId = "bookListAddBookViewInputView";
      LinearLayout inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.book_list__add_book_view__search;
      missingId = "bookListAddBookViewSearch";
      // findViewById returns a generically typed result, so a view with this id but of another
      // class fails here with a ClassCastException rather than coming back as null.
      BookListSearchBookFrameLayout search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.book_list__add_book_view__titleBar;
      missingId = "bookListAddBookViewTitleBar";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new BookListAddBookViewBinding((LinearLayout) rootView, cloud, alreBexList, empty,
          inputView, search, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
