/*
 * Binds the book_detail_cartoon layout: a FrameLayout root containing a PagerDot and an
 * AnimViewPager. Both inflate overloads delegate to bind, which returns a binding only after
 * finding both children and otherwise throws NullPointerException naming the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.AnimViewPager;
import com.torbedor.iReader.nativeBookStore.ui.view.PagerDot;
import com.torbedor.read.R;

public final class BookDetailCartoonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PagerDot pagerDotView;

  @NonNull
  public final AnimViewPager viewpager;

  public BookDetailCartoonBinding(@NonNull FrameLayout rootView, @NonNull PagerDot pagerDotView,
      @NonNull AnimViewPager viewpager) {
    this.rootView = rootView;
    this.pagerDotView = pagerDotView;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailCartoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCartoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the returned view is the layout root; adding it here
    // leaves attaching to attachToParent, which must be false when parent is null.
    View root = inflater.inflate(R.layout.book_detail_cartoon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCartoonBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // pager_dot_view is searched first, so if both children are missing the message names only
    // pagerDotView; findViewById searches rootView and all of its descendants.
    PagerDot pagerDotView = (PagerDot) rootView.findViewById(R.id.pager_dot_view);
    if (pagerDotView != null) {
      AnimViewPager viewpager = (AnimViewPager) rootView.findViewById(R.id.viewpager);
      if (viewpager != null) {
        return new BookDetailCartoonBinding((FrameLayout) rootView, pagerDotView, viewpager);
      }
      missingId = "viewpager";
    } else {
      missingId = "pagerDotView";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
