/*
 * Binds a search screen whose LinearLayout root holds an input with a clear button, a search text,
 * a result ListView, a RelativeLayout, a suggestion ListView, an empty text and two included
 * layouts. The included error view and title bar are not stored as views but wrapped in their own
 * binding classes, whose bind is called on the included root found here. inflate always ends in
 * bind, which builds the binding only once every lookup succeeds.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListSearchBookResultViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView emptyText;

  /**
   * Held as a nested binding; its view tree is reached through that binding's getRoot, which
   * ViewBinding requires.
   */
  @NonNull
  public final OnlineGeneralErrorViewBinding errorView;

  @NonNull
  public final EditText inputView;

  @NonNull
  public final ListView resultList;

  @NonNull
  public final RelativeLayout resultRoot;

  @NonNull
  public final BooklistSearchCommonTitleBarBinding searchTitleBar;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final ListView suggestList;

  public BookListSearchBookResultViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearButton, @NonNull TextView emptyText,
      @NonNull OnlineGeneralErrorViewBinding errorView, @NonNull EditText inputView,
      @NonNull ListView resultList, @NonNull RelativeLayout resultRoot,
      @NonNull BooklistSearchCommonTitleBarBinding searchTitleBar, @NonNull TextView searchView,
      @NonNull ListView suggestList) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.emptyText = emptyText;
    this.errorView = errorView;
    this.inputView = inputView;
    this.resultList = resultList;
    this.resultRoot = resultRoot;
    this.searchTitleBar = searchTitleBar;
    this.searchView = searchView;
    this.suggestList = suggestList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListSearchBookResultViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListSearchBookResultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching is done by addView below, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.book_list__search_book_result_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListSearchBookResultViewBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    missingId: {
      missingId = "bookListSearchBookResultViewClearView";
      ImageView clearButton = rootView.findViewById(R.id.book_list__search_book_result_view__clear_view);
      if (clearButton == null) {
        break missingId;
      }

      missingId = "bookListSearchBookResultViewEmpty";
      TextView emptyText = rootView.findViewById(R.id.book_list__search_book_result_view__empty);
      if (emptyText == null) {
        break missingId;
      }

      missingId = "bookListSearchBookResultViewError";
      // The included layout's root is found as a plain View and then bound by its own class;
      // whatever that bind does on a malformed include is not reported through missingId.
      View errorView = rootView.findViewById(R.id.book_list__search_book_result_view__error);
      if (errorView == null) {
        break missingId;
      }
      // This nested bind runs before the later lookups, so it happens even when a view checked
      // afterwards turns out to be missing.
      OnlineGeneralErrorViewBinding binding_errorView = OnlineGeneralErrorViewBinding.bind(errorView);

      missingId = "bookListSearchBookResultViewInputView";
      EditText inputView = rootView.findViewById(R.id.book_list__search_book_result_view__input_view);
      if (inputView == null) {
        break missingId;
      }

      missingId = "bookListSearchBookResultViewList";
      ListView resultList = rootView.findViewById(R.id.book_list__search_book_result_view__list);
      if (resultList == null) {
        break missingId;
      }

      missingId = "bookListSearchBookResultViewResultRoot";
      RelativeLayout resultRoot = rootView.findViewById(R.id.book_list__search_book_result_view__result_root);
      if (resultRoot == null) {
        break missingId;
      }

      missingId = "bookListSearchBookResultViewSearchTitle";
      View searchTitle = rootView.findViewById(R.id.book_list__search_book_result_view__search_title);
      if (searchTitle == null) {
        break missingId;
      }
      // Same pattern for the title bar: the binding is named searchTitleBar while its ID and
      // message use search_title.
      BooklistSearchCommonTitleBarBinding binding_searchTitleBar = BooklistSearchCommonTitleBarBinding.bind(searchTitle);

      missingId = "bookListSearchBookResultViewSearchView";
      TextView searchView = rootView.findViewById(R.id.book_list__search_book_result_view__search_view);
      if (searchView == null) {
        break missingId;
      }

      missingId = "bookListSearchBookResultViewSuggestList";
      ListView suggestList = rootView.findViewById(R.id.book_list__search_book_result_view__suggest_list);
      if (suggestList == null) {
        break missingId;
      }

      // resultList and suggestList are both ListViews passed by position, so swapping them still
      // compiles but binds each field to the other list.
      return new BookListSearchBookResultViewBinding((LinearLayout) rootView, clearButton,
          emptyText, binding_errorView, inputView, resultList, resultRoot, binding_searchTitleBar,
          searchView, suggestList);
    }
    // Reached only by a break; e.g. a missing suggestion list gives a message ending in
    // bookListSearchBookResultViewSuggestList.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
