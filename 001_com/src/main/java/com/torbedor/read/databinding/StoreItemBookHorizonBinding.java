/*
 * Holds typed references to the views of the store_item_book_horizon layout: a horizontal book
 * list and a nested title bar binding, under a LinearLayout root. Both inflate overloads create
 * the view tree and pass its root to bind. bind looks up each child by id, stops at the first one
 * that is missing, and otherwise builds one holder whose fields never change afterwards.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.ZYHorRecyclerView;

public final class StoreItemBookHorizonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ZYHorRecyclerView bookList;

  @NonNull
  public final StoreItemTitleBarCommonBinding titleBar;

  public StoreItemBookHorizonBinding(@NonNull LinearLayout rootView,
      @NonNull ZYHorRecyclerView bookList, @NonNull StoreItemTitleBarCommonBinding titleBar) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemBookHorizonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemBookHorizonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. The explicit
    // addView below does the attaching, so calling with attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.store_item_book_horizon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemBookHorizonBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its name for the error message.
    String missingId;
    missingId: {
      ZYHorRecyclerView bookList =
          (ZYHorRecyclerView) rootView.findViewById(R.id.rv_store_item_single_row);
      if (bookList == null) {
        missingId = "rvStoreItemSingleRow";
        break missingId;
      }

      // The title bar is found as a plain View and then handed to
      // StoreItemTitleBarCommonBinding.bind, which resolves the views inside it.
      View storeItemTitleBarCommon = rootView.findViewById(R.id.store_item_title_bar_common);
      if (storeItemTitleBarCommon == null) {
        missingId = "storeItemTitleBarCommon";
        break missingId;
      }
      StoreItemTitleBarCommonBinding titleBar = StoreItemTitleBarCommonBinding.bind(storeItemTitleBarCommon);

      // The cast assumes the layout's root is a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new StoreItemBookHorizonBinding((LinearLayout) rootView, bookList, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
