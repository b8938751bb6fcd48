/*
 * Binds the asset_loading_recycler_view_layout layout: a FrameLayout root holding a RecyclerView
 * and a NoDataView. inflate builds the tree and calls bind, which checks both children before the
 * constructor stores them. Callers reach the list and the no-data view through two final fields,
 * both non-null once bind returns.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class AssetLoadingRecyclerViewLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NoDataView noDataView;

  /**
   * assetRecyclerView is stored in the field recyclerView, while noDataView keeps its name.
   */
  public AssetLoadingRecyclerViewLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView assetRecyclerView, @NonNull NoDataView noDataView) {
    this.rootView = rootView;
    this.recyclerView = assetRecyclerView;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetLoadingRecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetLoadingRecyclerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent is required here for addView. When it is false, the
    // caller attaches the returned root itself.
    View root = inflater.inflate(R.layout.asset_loading_recycler_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetLoadingRecyclerViewLayoutBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // The list is checked before the no-data view, so a tree missing both reports
    // assetRecyclerView.
    missingId: {
      missingView = "assetRecyclerView";
      RecyclerView assetRecyclerView = rootView.findViewById(R.id.asset_recycler_view);
      if (assetRecyclerView == null) {
        break missingId;
      }

      missingView = "noDataView";
      NoDataView noDataView = rootView.findViewById(R.id.no_data_view);
      if (noDataView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after both lookups
      // pass.
      return new AssetLoadingRecyclerViewLayoutBinding((FrameLayout) rootView, assetRecyclerView,
          noDataView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
