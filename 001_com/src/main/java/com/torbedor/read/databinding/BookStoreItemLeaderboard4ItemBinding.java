/*
 * Binds the four-slot leaderboard row layout to typed fields: a ConstraintLayout root with four
 * child views, each wrapped in its own BookStoreItemLeaderboardItemBinding. A caller either
 * inflates the layout, which then runs bind, or passes an already inflated view to bind. bind
 * finds the four slots in order and hands each one to the item binding's bind. A failure inside
 * that nested call therefore surfaces with the item binding's message, not this class's.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookStoreItemLeaderboard4ItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BookStoreItemLeaderboardItemBinding bookItem1;

  @NonNull
  public final BookStoreItemLeaderboardItemBinding bookItem2;

  @NonNull
  public final BookStoreItemLeaderboardItemBinding bookItem3;

  @NonNull
  public final BookStoreItemLeaderboardItemBinding bookItem4;

  public BookStoreItemLeaderboard4ItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull BookStoreItemLeaderboardItemBinding bookItem1,
      @NonNull BookStoreItemLeaderboardItemBinding bookItem2,
      @NonNull BookStoreItemLeaderboardItemBinding bookItem3,
      @NonNull BookStoreItemLeaderboardItemBinding bookItem4) {
    this.rootView = rootView;
    this.bookItem1 = bookItem1;
    this.bookItem2 = bookItem2;
    this.bookItem3 = bookItem3;
    this.bookItem4 = bookItem4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemLeaderboard4ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemLeaderboard4ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout parameters,
    // while the call still returns the row itself. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.book_store_item_leaderboard_4_item, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemLeaderboard4ItemBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // Any break leaves this block and falls through to the throw, with missingId naming the first
    // absent slot. For example, if slots 2 and 4 are both missing, the message ends in bookItem2.
    missingId: {
      missingId = "bookItem1";
      View bookItem1 = rootView.findViewById(R.id.book_item_1);
      if (bookItem1 == null) {
        break missingId;
      }
      // If a slot exists but lacks one of its own children, the nested bind throws first, and its
      // message names that child rather than the slot.
      BookStoreItemLeaderboardItemBinding bookItem1Binding = BookStoreItemLeaderboardItemBinding.bind(bookItem1);

      missingId = "bookItem2";
      View bookItem2 = rootView.findViewById(R.id.book_item_2);
      if (bookItem2 == null) {
        break missingId;
      }
      BookStoreItemLeaderboardItemBinding bookItem2Binding = BookStoreItemLeaderboardItemBinding.bind(bookItem2);

      missingId = "bookItem3";
      View bookItem3 = rootView.findViewById(R.id.book_item_3);
      if (bookItem3 == null) {
        break missingId;
      }
      BookStoreItemLeaderboardItemBinding bookItem3Binding = BookStoreItemLeaderboardItemBinding.bind(bookItem3);

      missingId = "bookItem4";
      View bookItem4 = rootView.findViewById(R.id.book_item_4);
      if (bookItem4 == null) {
        break missingId;
      }
      BookStoreItemLeaderboardItemBinding bookItem4Binding = BookStoreItemLeaderboardItemBinding.bind(bookItem4);

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new BookStoreItemLeaderboard4ItemBinding((ConstraintLayout) rootView, bookItem1Binding,
          bookItem2Binding, bookItem3Binding, bookItem4Binding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
