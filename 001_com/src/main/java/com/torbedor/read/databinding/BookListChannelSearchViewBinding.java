/*
 * Binds a search screen layout through eleven lookups under a root LinearLayout; two of them are
 * included layouts wrapped in their own binding classes. inflate builds the tree and calls bind,
 * which resolves ids in a fixed order. For the error and search title entries, bind first checks
 * that the container exists and then delegates to OnlineGeneralErrorViewBinding.bind and
 * BooklistSearchCommonTitleBarBinding.bind. The finished instance exposes plain views and the
 * nested bindings through public final fields, and any absent required view ends binding with a
 * NullPointerException.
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

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BookListChannelSearchViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView clearHistoryView;

  @NonNull
  public final ImageView clearView;

  @NonNull
  public final TextView empty;

  /**
   * This is a nested binding rather than a View, and its own children are reached through this
   * object.
   */
  @NonNull
  public final OnlineGeneralErrorViewBinding error;

  @NonNull
  public final EditText inputView;

  @NonNull
  public final ListView list;

  @NonNull
  public final RelativeLayout resultRoot;

  @NonNull
  public final BooklistSearchCommonTitleBarBinding searchTitle;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final ListView suggestList;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * clearHistoryView comes last among the parameters even though it is the first field declared,
   * so callers must follow this signature, not the field order.
   */
  public BookListChannelSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearView, @NonNull TextView empty,
      @NonNull OnlineGeneralErrorViewBinding error, @NonNull EditText inputView,
      @NonNull ListView list, @NonNull RelativeLayout resultRoot,
      @NonNull BooklistSearchCommonTitleBarBinding searchTitle, @NonNull TextView searchView,
      @NonNull ListView suggestList, @NonNull ZYTitleBar titleBar,
      @NonNull TextView clearHistoryView) {
    this.rootView = rootView;
    this.clearView = clearView;
    this.empty = empty;
    this.error = error;
    this.inputView = inputView;
    this.list = list;
    this.resultRoot = resultRoot;
    this.searchTitle = searchTitle;
    this.searchView = searchView;
    this.suggestList = suggestList;
    this.titleBar = titleBar;
    this.clearHistoryView = clearHistoryView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListChannelSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListChannelSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching sizes the root from it; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.book_list_channel_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListChannelSearchViewBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      id = R.id.book_list__search_book_result_view__clear_view;
      missingId = "bookListSearchBookResultViewClearView";
      ImageView clearView = rootView.findViewById(id);
      if (clearView == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__empty;
      missingId = "bookListSearchBookResultViewEmpty";
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__error;
      missingId = "bookListSearchBookResultViewError";
      View error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups and throws its own NullPointerException if a
      // child of the included layout is missing, so that error takes precedence over any view
      // looked up after it.
      OnlineGeneralErrorViewBinding binding_error = OnlineGeneralErrorViewBinding.bind(error);

      id = R.id.book_list__search_book_result_view__input_view;
      missingId = "bookListSearchBookResultViewInputView";
      EditText inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__list;
      missingId = "bookListSearchBookResultViewList";
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__result_root;
      missingId = "bookListSearchBookResultViewResultRoot";
      RelativeLayout resultRoot = rootView.findViewById(id);
      if (resultRoot == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__search_title;
      missingId = "bookListSearchBookResultViewSearchTitle";
      View searchTitle = rootView.findViewById(id);
      if (searchTitle == null) {
        break missingId;
      }
      // As with the error entry, only the container is checked here; its children are checked
      // inside BooklistSearchCommonTitleBarBinding.bind.
      BooklistSearchCommonTitleBarBinding binding_searchTitle = BooklistSearchCommonTitleBarBinding.bind(searchTitle);

      id = R.id.book_list__search_book_result_view__search_view;
      missingId = "bookListSearchBookResultViewSearchView";
      TextView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__suggest_list;
      missingId = "bookListSearchBookResultViewSuggestList";
      ListView suggestList = rootView.findViewById(id);
      if (suggestList == null) {
        break missingId;
      }

      id = R.id.book_list__search_book_result_view__titleBar;
      missingId = "bookListSearchBookResultViewTitleBar";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // This is the only id here outside the book_list__search_book_result_view__ group, yet it
      // must still exist inside this layout's tree or binding fails at the last step.
      id = R.id.searching_view__clear_history_view;
      missingId = "searchingViewClearHistoryView";
      TextView clearHistoryView = rootView.findViewById(id);
      if (clearHistoryView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and the instance keeps the nested bindings, not
      // their container Views.
      return new BookListChannelSearchViewBinding((LinearLayout) rootView, clearView, empty,
          binding_error, inputView, list, resultRoot, binding_searchTitle, searchView, suggestList,
          titleBar, clearHistoryView);
    }
    // missingId names the last id tried, e.g. searchingViewClearHistoryView when only that view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
