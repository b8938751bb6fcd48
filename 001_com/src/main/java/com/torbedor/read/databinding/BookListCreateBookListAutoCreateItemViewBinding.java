/*
 * Gives typed access to the views of one item layout whose root is a RelativeLayout holding a
 * create button, a title and a prompt text. Both inflate methods create the layout and then hand
 * its root to bind, which can also wrap a view inflated elsewhere; bind looks up every child by ID
 * and builds the binding only when all of them are found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookListCreateBookListAutoCreateItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView createButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView promptText;

  public BookListCreateBookListAutoCreateItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView createButton, @NonNull TextView titleText, @NonNull TextView promptText) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.titleText = titleText;
    this.promptText = promptText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListCreateBookListAutoCreateItemViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no container to create layout parameters from, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListCreateBookListAutoCreateItemViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so the root is added at most once, by addView below; a
    // true attachToParent with a null parent makes that call throw NullPointerException.
    View root = inflater.inflate(R.layout.book_list__create_book_list__auto_create_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListCreateBookListAutoCreateItemViewBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // A break skips the return and reaches the throw with missingId still naming the view that
    // failed, so only the first absent view is reported; e.g. with the title missing, the message
    // ends in bookListCreateBookListAutoCreateItemTitleText.
    missingId: {
      missingId = "bookListCreateBookListAutoCreateItemCreateButton";
      TextView createButton = rootView.findViewById(R.id.book_list__create_book_list__auto_create_item_create_button);
      if (createButton == null) {
        break missingId;
      }

      missingId = "bookListCreateBookListAutoCreateItemTitleText";
      TextView titleText = rootView.findViewById(R.id.book_list__create_book_list__auto_create_item_title_text);
      if (titleText == null) {
        break missingId;
      }

      missingId = "booklistFilterPromptCreateBooklistFolder";
      TextView promptText = rootView.findViewById(R.id.booklist_filter_prompt_create_booklist_folder);
      if (promptText == null) {
        break missingId;
      }

      return new BookListCreateBookListAutoCreateItemViewBinding((RelativeLayout) rootView,
          createButton, titleText, promptText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
