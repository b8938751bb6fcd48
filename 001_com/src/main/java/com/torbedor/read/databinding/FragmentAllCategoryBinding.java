/*
 * Binds the fragment_all_category layout: a ConstraintLayout root holding a NoDataView, a
 * RecyclerView and a ZYTitleBar. inflate builds the tree from this module's layout resource and
 * delegates to bind. bind resolves the three children in order and throws on the first one it does
 * not find, so a holder always carries all three.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

/**
 * Binding for fragment_all_category. Two of the three ids are read from com.vellelor.iReader.R
 * rather than this module's R.
 */
public final class FragmentAllCategoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final RecyclerView rvContainer;

  @NonNull
  public final ZYTitleBar zyTitle;

  public FragmentAllCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoDataView noDataView, @NonNull RecyclerView rvContainer,
      @NonNull ZYTitleBar zyTitle) {
    this.rootView = rootView;
    this.noDataView = noDataView;
    this.rvContainer = rvContainer;
    this.zyTitle = zyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from this module's R. Every id searched in bind must therefore appear in
    // this layout, whichever R class declares that id.
    View root = inflater.inflate(R.layout.fragment_all_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllCategoryBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // no_data_view is taken from this module's R. The view found must be a NoDataView, or the
      // implicit cast throws ClassCastException.
      id = R.id.no_data_view;
      missingId = "noDataView";
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      // This id comes from com.vellelor.iReader.R. The layout must use that same resource id for
      // this lookup to match.
      id = com.vellelor.iReader.R.id.rv_container;
      missingId = "rvContainer";
      RecyclerView rvContainer = rootView.findViewById(id);
      if (rvContainer == null) {
        break missingId;
      }

      // The title bar is found through the same package's R as the list. It must be a ZYTitleBar
      // for the assignment to succeed.
      id = com.vellelor.iReader.R.id.zy_title;
      missingId = "zyTitle";
      ZYTitleBar zyTitle = rootView.findViewById(id);
      if (zyTitle == null) {
        break missingId;
      }

      // The cast requires the fragment layout's root to be a ConstraintLayout.
      return new FragmentAllCategoryBinding((ConstraintLayout) rootView, noDataView, rvContainer,
          zyTitle);
    }
    // The message names the field-style string, such as "zyTitle", and not the numeric id, so it
    // does not show which R class the id was read from.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
