/*
 * Binds the browser_html layout, which needs only one child: a BookView_Web found by the bookview
 * id inside a FrameLayout root. inflate builds the tree detached, optionally adds it to the
 * parent, and calls bind.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.read.ui.BookView_Web;
import com.torbedor.read.R;

public final class BrowserHtmlBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BookView_Web bookView;

  public BrowserHtmlBinding(@NonNull FrameLayout rootView, @NonNull BookView_Web bookView) {
    this.rootView = rootView;
    this.bookView = bookView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browser_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserHtmlBinding bind(@NonNull View rootView) {
    // With a single lookup no labeled block is needed; a missing bookview throws at once with that
    // name.
    BookView_Web bookView = rootView.findViewById(R.id.bookview);
    if (bookView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("bookview"));
    }
    // The root view must be a FrameLayout or this cast throws ClassCastException.
    return new BrowserHtmlBinding((FrameLayout) rootView, bookView);
  }
}
