/*
 * Binds the views of a dialog layout whose root is a LinearLayout: a close image, a text input, a
 * submit text and a prompt text. Inflating creates the layout and then goes through bind, which
 * can also wrap a dialog view inflated by other code; either way every field is final and set once
 * in the constructor, so a binding stays tied to one view tree.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListCreateBookListDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EditText inputView;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView promptText;

  public BookListCreateBookListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull EditText inputView, @NonNull TextView submitButton,
      @NonNull TextView promptText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inputView = inputView;
    this.submitButton = submitButton;
    this.promptText = promptText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListCreateBookListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListCreateBookListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here, and attaching happens separately below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.book_list__create_book_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListCreateBookListDialogBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // The four lookups run in a fixed order and stop at the first missing ID; e.g. a layout
    // lacking the input view fails on bookListCreateBookListDialogInputView even if the submit
    // view is also absent.
    missingId: {
      missingId = "bookListCreateBookListDialogClose";
      ImageView closeButton = rootView.findViewById(R.id.book_list__create_book_list_dialog__close);
      if (closeButton == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListDialogInputView";
      // findViewById is generic, so a view at this ID that is not an EditText throws
      // ClassCastException on assignment rather than being reported as missing.
      EditText inputView = rootView.findViewById(R.id.book_list__create_book_list_dialog__input_view);
      if (inputView == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListDialogSubmit";
      TextView submitButton = rootView.findViewById(R.id.book_list__create_book_list_dialog__submit);
      if (submitButton == null) {
        break missingId;
      }

      missingId = "booklistFilterPromptCreateBooklistDialog";
      TextView promptText = rootView.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);
      if (promptText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise it throws ClassCastException.
      return new BookListCreateBookListDialogBinding((LinearLayout) rootView, closeButton, inputView,
          submitButton, promptText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
