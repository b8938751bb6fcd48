/*
 * Binds the voucher_page_layout: a FrameLayout holding a pinned load-more list, a no-data view and
 * a swipe-refresh container. Inflating creates the tree and forwards its root to bind. bind can
 * also be used on an existing root. It resolves the three children in order and builds the holder
 * only if all of them exist, so every field is non-null once binding returns.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.ViewLoadMorePinned;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class VoucherPageLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ViewLoadMorePinned listView;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final ZYSwipeRefreshLayout refreshLayout;

  public VoucherPageLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ViewLoadMorePinned listView, @NonNull NoDataView noDataView,
      @NonNull ZYSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.noDataView = noDataView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because false is passed here; attaching is left to
    // the optional addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.voucher_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherPageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so the first missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.listview_pinned;
      missingId = "listviewPinned";
      // The list is looked up before the no-data view and the refresh layout, so it is the one
      // named if several are absent.
      ViewLoadMorePinned listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.no_data_view;
      missingId = "noDataView";
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.refresh;
      missingId = "refresh";
      ZYSwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a FrameLayout, or the cast
      // throws ClassCastException.
      return new VoucherPageLayoutBinding((FrameLayout) rootView, listView, noDataView,
          refreshLayout);
    }
    // Reached only by a break, carrying the name assigned just before the failed lookup, e.g.
    // "refresh" when only the refresh layout is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
