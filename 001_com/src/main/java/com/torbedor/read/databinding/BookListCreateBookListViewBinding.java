/*
 * Binds a screen layout whose LinearLayout root holds several LinearLayout sections, a folder
 * ListView, a title bar, an input row with clear, label and submit views, a form with name and
 * description inputs plus cancel and submit, and a prompt text. Both inflate methods end in bind.
 * bind resolves sixteen child views by ID across the whole tree, so views from different sections
 * may sit at any depth, and it returns a binding only when every one of them exists.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class BookListCreateBookListViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout createAutoLayout;

  @NonNull
  public final LinearLayout createAutoEmptyLayout;

  @NonNull
  public final LinearLayout createBookListLayout;

  @NonNull
  public final ListView folderList;

  @NonNull
  public final LinearLayout requestBookListLayout;

  /**
   * Typed as ZYTitleBar, so the view at this ID must be that class or a subclass of it.
   */
  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final ImageView clearButton;

  /**
   * Bound from the create_manipulative input ID, separate from the request form's name and
   * description inputs further down.
   */
  @NonNull
  public final EditText inputView;

  @NonNull
  public final TextView labelView;

  /**
   * submitView belongs to the create_manipulative row, while submitButton below belongs to the
   * request form; the two are easy to confuse.
   */
  @NonNull
  public final TextView submitView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final EditText descriptionInputView;

  @NonNull
  public final EditText nameInputView;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final LinearLayout createLl;

  @NonNull
  public final TextView promptText;

  /**
   * Arguments are positional and many share a type, six LinearLayouts, three EditTexts and five
   * TextViews, so swapping two of the same type still compiles but binds the wrong view.
   */
  public BookListCreateBookListViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout createAutoLayout, @NonNull LinearLayout createAutoEmptyLayout,
      @NonNull LinearLayout createBookListLayout, @NonNull ListView folderList,
      @NonNull LinearLayout requestBookListLayout, @NonNull ZYTitleBar titleBar,
      @NonNull ImageView clearButton, @NonNull EditText inputView, @NonNull TextView labelView,
      @NonNull TextView submitView, @NonNull TextView cancelButton,
      @NonNull EditText descriptionInputView, @NonNull EditText nameInputView,
      @NonNull TextView submitButton, @NonNull LinearLayout createLl, @NonNull TextView promptText) {
    this.rootView = rootView;
    this.createAutoLayout = createAutoLayout;
    this.createAutoEmptyLayout = createAutoEmptyLayout;
    this.createBookListLayout = createBookListLayout;
    this.folderList = folderList;
    this.requestBookListLayout = requestBookListLayout;
    this.titleBar = titleBar;
    this.clearButton = clearButton;
    this.inputView = inputView;
    this.labelView = labelView;
    this.submitView = submitView;
    this.cancelButton = cancelButton;
    this.descriptionInputView = descriptionInputView;
    this.nameInputView = nameInputView;
    this.submitButton = submitButton;
    this.createLl = createLl;
    this.promptText = promptText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListCreateBookListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListCreateBookListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only; when attachToParent is true it must be non-null
    // because it is attached by addView below.
    View root = inflater.inflate(R.layout.book_list__create_book_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListCreateBookListViewBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups run in the alphabetical order of their ID names, so when several views are absent
    // the message names the first in that order; e.g. a layout without both the folder list and
    // the cancel button reports bookListCreateBookListViewFolderList.
    missingId: {
      missingId = "bookListCreateBookListViewCreateAuto";
      LinearLayout createAutoLayout = rootView.findViewById(R.id.book_list__create_book_list_view__create_auto);
      if (createAutoLayout == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListViewCreateAutoEmpty";
      LinearLayout createAutoEmptyLayout = rootView.findViewById(R.id.book_list__create_book_list_view__create_auto_empty);
      if (createAutoEmptyLayout == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListViewCreateBookList";
      LinearLayout createBookListLayout = rootView.findViewById(R.id.book_list__create_book_list_view__create_book_list);
      if (createBookListLayout == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListViewFolderList";
      ListView folderList = rootView.findViewById(R.id.book_list__create_book_list_view__folder_list);
      if (folderList == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListViewRequestBookList";
      LinearLayout requestBookListLayout = rootView.findViewById(R.id.book_list__create_book_list_view__request_book_list);
      if (requestBookListLayout == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListViewTitleBar";
      // Because findViewById is generic, a view here of another class fails with
      // ClassCastException on assignment, not with the missing-view message.
      ZYTitleBar titleBar = rootView.findViewById(R.id.book_list__create_book_list_view__titleBar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "bookListCreateManipulativeClearView";
      ImageView clearButton = rootView.findViewById(R.id.book_list__create_manipulative__clear_view);
      if (clearButton == null) {
        break missingId;
      }

      missingId = "bookListCreateManipulativeInputView";
      EditText inputView = rootView.findViewById(R.id.book_list__create_manipulative__input_view);
      if (inputView == null) {
        break missingId;
      }

      missingId = "bookListCreateManipulativeLabelView";
      TextView labelView = rootView.findViewById(R.id.book_list__create_manipulative__label_view);
      if (labelView == null) {
        break missingId;
      }

      missingId = "bookListCreateManipulativeSubmitView";
      TextView submitView = rootView.findViewById(R.id.book_list__create_manipulative__submit_view);
      if (submitView == null) {
        break missingId;
      }

      missingId = "bookListRequestBookListViewCancel";
      TextView cancelButton = rootView.findViewById(R.id.book_list__request_book_list_view__cancel);
      if (cancelButton == null) {
        break missingId;
      }

      missingId = "bookListRequestBookListViewDescriptionInputView";
      EditText descriptionInputView = rootView.findViewById(R.id.book_list__request_book_list_view__description_input_view);
      if (descriptionInputView == null) {
        break missingId;
      }

      missingId = "bookListRequestBookListViewNameInputView";
      EditText nameInputView = rootView.findViewById(R.id.book_list__request_book_list_view__name_input_view);
      if (nameInputView == null) {
        break missingId;
      }

      missingId = "bookListRequestBookListViewSubmit";
      TextView submitButton = rootView.findViewById(R.id.book_list__request_book_list_view__submit);
      if (submitButton == null) {
        break missingId;
      }

      missingId = "booklistCreateLl";
      LinearLayout createLl = rootView.findViewById(R.id.booklist_create_ll);
      if (createLl == null) {
        break missingId;
      }

      missingId = "booklistFilterPromptCreateBooklist";
      TextView promptText = rootView.findViewById(R.id.booklist_filter_prompt_create_booklist);
      if (promptText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; the root cast throws
      // ClassCastException unless the root is a LinearLayout.
      return new BookListCreateBookListViewBinding((LinearLayout) rootView, createAutoLayout,
          createAutoEmptyLayout, createBookListLayout, folderList, requestBookListLayout, titleBar,
          clearButton, inputView, labelView, submitView, cancelButton, descriptionInputView,
          nameInputView, submitButton, createLl, promptText);
    }
    // The message uses the camel-case ID string, which can differ from the field name, e.g.
    // createLl is reported as booklistCreateLl.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
