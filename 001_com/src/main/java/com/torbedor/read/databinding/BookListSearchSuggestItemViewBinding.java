/*
 * Binds a one-text suggestion item whose LinearLayout root holds a title; inflate creates the
 * layout and always ends in bind.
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

import com.torbedor.read.R;

public final class BookListSearchSuggestItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  public BookListSearchSuggestItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListSearchSuggestItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListSearchSuggestItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters; with attachToParent true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.book_list__search_suggest_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListSearchSuggestItemViewBinding bind(@NonNull View rootView) {
    // With a single view there is no label block: a missing title throws at once with
    // searchingViewContentItemViewTitle, a name taken from the ID, not from this binding's class
    // or field.
    TextView titleText = rootView.findViewById(R.id.searching_view__content_item_view__title);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("searchingViewContentItemViewTitle"));
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new BookListSearchSuggestItemViewBinding((LinearLayout) rootView, titleText);
  }
}
