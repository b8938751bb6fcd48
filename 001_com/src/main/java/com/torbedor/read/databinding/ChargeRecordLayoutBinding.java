/*
 * Inflates or wraps the charge record screen layout and exposes a ViewLoadMorePinned list, a
 * NoDataView, a ZYTitleBar and a ZYSwipeRefreshLayout under a ZYShadowRelativeLayout root. Both
 * inflate overloads hand the new tree to bind. bind checks the four ids in the order list, empty
 * view, title bar, refresh layout and throws on the first absent one, so a binding it returns
 * holds no null view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.ViewLoadMorePinned;
import com.torbedor.iReader.ui.extension.view.ZYShadowRelativeLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class ChargeRecordLayoutBinding implements ViewBinding {
  @NonNull
  public final ZYShadowRelativeLayout rootView;

  @NonNull
  public final ViewLoadMorePinned listView;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final ZYSwipeRefreshLayout refreshLayout;

  public ChargeRecordLayoutBinding(@NonNull ZYShadowRelativeLayout rootView,
      @NonNull ViewLoadMorePinned listView, @NonNull NoDataView noDataView,
      @NonNull ZYTitleBar titleBar, @NonNull ZYSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.listView = listView;
    this.noDataView = noDataView;
    this.titleBar = titleBar;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ZYShadowRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root; with a null parent the inflater supplies no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so only the addView below attaches; attachToParent true therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.charge_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeRecordLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.listview_pinned;
      idName = "listviewPinned";
      // findViewById searches the whole subtree, so the list may be nested at any depth below the
      // root.
      ViewLoadMorePinned listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.no_data_view;
      idName = "noDataView";
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.public_top;
      idName = "publicTop";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.refresh;
      idName = "refresh";
      ZYSwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root must be a ZYShadowRelativeLayout; any other root type throws ClassCastException
      // here.
      return new ChargeRecordLayoutBinding((ZYShadowRelativeLayout) rootView, listView, noDataView,
          titleBar, refreshLayout);
    }
    // For example, a tree missing only the refresh layout yields "Missing required view with ID:
    // refresh".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
