/*
 * Binds a layout whose root is itself a MaterialTextView, exposing that root and a second
 * reference found under tv_name. With only one required view, bind skips the labeled block and
 * throws directly, naming tvName, when the lookup fails.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.torbedor.read.R;

public final class BookStoreItemLeaderboardTopItemBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView name;

  public BookStoreItemLeaderboardTopItemBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemLeaderboardTopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemLeaderboardTopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.book_store_item_leaderboard_top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemLeaderboardTopItemBinding bind(@NonNull View rootView) {
    // findViewById checks the view itself before any children, so if the root carries tv_name,
    // name and rootView are the same object.
    MaterialTextView name = rootView.findViewById(R.id.tv_name);
    if (name == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvName"));
    }

    // A root that is not a MaterialTextView makes this cast throw ClassCastException.
    return new BookStoreItemLeaderboardTopItemBinding((MaterialTextView) rootView, name);
  }
}
