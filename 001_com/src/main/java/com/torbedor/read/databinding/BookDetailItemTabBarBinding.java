/*
 * Holds the views of the book-detail tab bar item, a ZYFrameLayout root with one TabLayout inside
 * it. Both inflate overloads build the tree from the layout resource and then pass it to bind.
 * bind finds the tab strip by id and returns an immutable holder, or throws if the tab strip is
 * absent. Callers that already hold the inflated root can call bind directly and skip inflation.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.ZYFrameLayout;

public final class BookDetailItemTabBarBinding implements ViewBinding {
  @NonNull
  public final ZYFrameLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  public BookDetailItemTabBarBinding(@NonNull ZYFrameLayout rootView,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ZYFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailItemTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailItemTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while attachToRoot is false lets it build layout params
    // suited to that parent without adding the view. The explicit addView below adds it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.book_detail_item_tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailItemTabBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      // This id is read from com.vellelor.iReader.R rather than this package's R, so the lookup
      // matches whatever view carries that id.
      id = com.vellelor.iReader.R.id.tab_layout;
      missingName = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a ZYFrameLayout; any other root type fails here with a
      // ClassCastException.
      return new BookDetailItemTabBarBinding((ZYFrameLayout) rootView, tabLayout);
    }
    // This line is reached only through the break, so missingName holds the name set just before
    // the failed lookup, which in this class can only be "tabLayout".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
