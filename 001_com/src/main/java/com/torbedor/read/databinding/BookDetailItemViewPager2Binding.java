/*
 * Holds the views of the view-pager item, a NestedScrollableHost root that contains a
 * NestedScrollableHost container and a ViewPager2. inflate builds the tree from the layout
 * resource and passes it to bind. bind finds the container first and the pager second, and returns
 * the holder only when both exist. If a lookup fails, it throws a NullPointerException naming the
 * first view that was not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.read.R;
import com.torbedor.read.kt.bookdetail.view.NestedScrollableHost;

public final class BookDetailItemViewPager2Binding implements ViewBinding {
  @NonNull
  public final NestedScrollableHost rootView;

  @NonNull
  public final NestedScrollableHost container;

  @NonNull
  public final ViewPager2 viewPager;

  public BookDetailItemViewPager2Binding(@NonNull NestedScrollableHost rootView,
      @NonNull NestedScrollableHost container, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailItemViewPager2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailItemViewPager2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params; the view is attached by the addView call
    // below, and only on request.
    View root = inflater.inflate(R.layout.book_detail_item_view_pager2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailItemViewPager2Binding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      id = R.id.nsh_container;
      missingName = "nshContainer";
      // findViewById also matches the root itself, so container is the same object as rootView
      // when the root carries this id.
      NestedScrollableHost container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The pager's id comes from com.vellelor.iReader.R, unlike the container's id above, which
      // comes from this package's R.
      id = com.vellelor.iReader.R.id.view_pager2;
      missingName = "viewPager2";
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must itself be a NestedScrollableHost, or the cast throws a ClassCastException.
      return new BookDetailItemViewPager2Binding((NestedScrollableHost) rootView, container, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
