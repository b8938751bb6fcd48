/*
 * Wraps a layout whose root and single bound child are both FragmentFrameLayout. With only one
 * required view, bind uses a direct null check instead of a labeled block.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.read.R;

/**
 * @see R.layout.book_store_container
 */
public final class BookStoreContainerBinding implements ViewBinding {
  @NonNull
  public final FragmentFrameLayout rootView;

  @NonNull
  public final FragmentFrameLayout fragmentContainer;

  public BookStoreContainerBinding(@NonNull FragmentFrameLayout rootView,
      @NonNull FragmentFrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the layout params fit its type. Adding follows when attachToParent
    // is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.book_store_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreContainerBinding bind(@NonNull View rootView) {
    // findViewById also matches the view it is called on, so fragmentContainer can be the root
    // itself if the root carries this id.
    FragmentFrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
    if (fragmentContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("fragmentContainer"));
    }
    // A root that is not a FragmentFrameLayout throws ClassCastException here.
    return new BookStoreContainerBinding((FragmentFrameLayout) rootView, fragmentContainer);
  }
}
