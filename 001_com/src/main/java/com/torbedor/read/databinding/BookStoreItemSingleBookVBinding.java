/*
 * Binds a section layout whose ConstraintLayout root holds a LinearLayoutCompat plus two
 * AppCompatTextViews and an ImageView. The three non-container views use the same IDs as the
 * leaderboard section layout: tv_store_item_bar, tv_store_item_more and tv_store_item_more_img.
 * Here the fields drop the tv prefix. bind resolves the four children in order and throws on the
 * first one absent; otherwise it returns a binding whose final fields keep those references.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookStoreItemSingleBookVBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat bookContainer;

  @NonNull
  public final AppCompatTextView storeItemBar;

  @NonNull
  public final AppCompatTextView storeItemMore;

  @NonNull
  public final ImageView storeItemMoreImg;

  public BookStoreItemSingleBookVBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat bookContainer, @NonNull AppCompatTextView storeItemBar,
      @NonNull AppCompatTextView storeItemMore, @NonNull ImageView storeItemMoreImg) {
    this.rootView = rootView;
    this.bookContainer = bookContainer;
    this.storeItemBar = storeItemBar;
    this.storeItemMore = storeItemMore;
    this.storeItemMoreImg = storeItemMoreImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemSingleBookVBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemSingleBookVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent without attaching gives the root correct layout parameters while still
    // returning the root itself.
    View root = inflater.inflate(R.layout.book_store_item_single_book_v, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemSingleBookVBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // The first null lookup breaks out to the throw. If the container and the bar are both absent,
    // the message names bookContainer, since it is checked first.
    missingId: {
      missingId = "bookContainer";
      LinearLayoutCompat bookContainer = rootView.findViewById(R.id.book_container);
      if (bookContainer == null) {
        break missingId;
      }

      // The message uses the layout ID form tvStoreItemBar, while the field is storeItemBar; the
      // same holds for the next two checks.
      missingId = "tvStoreItemBar";
      AppCompatTextView storeItemBar = rootView.findViewById(R.id.tv_store_item_bar);
      if (storeItemBar == null) {
        break missingId;
      }

      missingId = "tvStoreItemMore";
      AppCompatTextView storeItemMore = rootView.findViewById(R.id.tv_store_item_more);
      if (storeItemMore == null) {
        break missingId;
      }

      missingId = "tvStoreItemMoreImg";
      ImageView storeItemMoreImg = rootView.findViewById(R.id.tv_store_item_more_img);
      if (storeItemMoreImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the given view is not a ConstraintLayout.
      return new BookStoreItemSingleBookVBinding((ConstraintLayout) rootView, bookContainer,
          storeItemBar, storeItemMore, storeItemMoreImg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
