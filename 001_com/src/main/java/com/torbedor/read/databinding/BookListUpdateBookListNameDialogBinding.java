/*
 * Holds typed references to the root LinearLayout and five child views of the book-list rename
 * dialog layout, so callers read fields instead of repeating lookups. Both inflate overloads build
 * the view tree and pass it to bind. bind finds each child by id and either returns a complete
 * binding or throws. All fields are final and set once in the constructor.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListUpdateBookListNameDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to LinearLayout there.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView bookListCreateBookListDialogCancle;

  @NonNull
  public final EditText bookListCreateBookListDialogInputView;

  @NonNull
  public final TextView bookListCreateBookListDialogSubmit;

  @NonNull
  public final TextView booklistFilterPromptCreateBooklistDialog;

  @NonNull
  public final TextView booklistOverplusDescriptionNumber;

  /**
   * Stores the views without checking them; only bind guarantees that each one was actually found.
   */
  public BookListUpdateBookListNameDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookListCreateBookListDialogCancle,
      @NonNull EditText bookListCreateBookListDialogInputView,
      @NonNull TextView bookListCreateBookListDialogSubmit,
      @NonNull TextView booklistFilterPromptCreateBooklistDialog,
      @NonNull TextView booklistOverplusDescriptionNumber) {
    this.rootView = rootView;
    this.bookListCreateBookListDialogCancle = bookListCreateBookListDialogCancle;
    this.bookListCreateBookListDialogInputView = bookListCreateBookListDialogInputView;
    this.bookListCreateBookListDialogSubmit = bookListCreateBookListDialogSubmit;
    this.booklistFilterPromptCreateBooklistDialog = booklistFilterPromptCreateBooklistDialog;
    this.booklistOverplusDescriptionNumber = booklistOverplusDescriptionNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListUpdateBookListNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListUpdateBookListNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater make layout params that fit the
    // parent's type, and the add is left to the next step. If attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.book_list__update_book_list_name_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListUpdateBookListNameDialogBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is reassigned before each lookup, so a break leaves it naming the view that
    // failed. For example, if both the submit and prompt views are absent, the message names only
    // bookListCreateBookListDialogSubmit, because lookups stop at the first failure.
    missingId: {
      missingId = "bookListCreateBookListDialogCancle";
      TextView bookListCreateBookListDialogCancle = rootView.findViewById(R.id.book_list__create_book_list_dialog__cancle);
      if (bookListCreateBookListDialogCancle == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListDialogInputView";
      EditText bookListCreateBookListDialogInputView = rootView.findViewById(R.id.book_list__create_book_list_dialog__input_view);
      if (bookListCreateBookListDialogInputView == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListDialogSubmit";
      TextView bookListCreateBookListDialogSubmit = rootView.findViewById(R.id.book_list__create_book_list_dialog__submit);
      if (bookListCreateBookListDialogSubmit == null) {
        break missingId;
      }

      missingId = "booklistFilterPromptCreateBooklistDialog";
      TextView booklistFilterPromptCreateBooklistDialog = rootView.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);
      if (booklistFilterPromptCreateBooklistDialog == null) {
        break missingId;
      }

      missingId = "booklistOverplusDescriptionNumber";
      TextView booklistOverplusDescriptionNumber = rootView.findViewById(R.id.booklist_overplus_description_number);
      if (booklistOverplusDescriptionNumber == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all five
      // children were found.
      return new BookListUpdateBookListNameDialogBinding((LinearLayout) rootView,
          bookListCreateBookListDialogCancle, bookListCreateBookListDialogInputView,
          bookListCreateBookListDialogSubmit, booklistFilterPromptCreateBooklistDialog,
          booklistOverplusDescriptionNumber);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
