/*
 * Binds a screen laid out as a LinearLayout with a ZYTitleBar, a RecyclerView and a NoDataView.
 * inflate creates the tree from the more_list layout and delegates to bind, which finds the three
 * children and builds the binding. Callers then reach the views through the public final fields
 * and the root through getRoot.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class MoreListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView moreListRecyclerview;

  /**
   * Held alongside the RecyclerView; this class does not switch between the two views.
   */
  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final ZYTitleBar publicTop;

  public MoreListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView moreListRecyclerview, @NonNull NoDataView noDataView,
      @NonNull ZYTitleBar publicTop) {
    this.rootView = rootView;
    this.moreListRecyclerview = moreListRecyclerview;
    this.noDataView = noDataView;
    this.publicTop = publicTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards still lets bind receive the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.more_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreListBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // This id comes from com.vellelor.iReader.R, not com.torbedor.read.R like the others, so it
      // must exist in that resource class.
      RecyclerView moreListRecyclerview = rootView.findViewById(com.vellelor.iReader.R.id.more_list_recyclerview);
      if (moreListRecyclerview == null) {
        missingId = "moreListRecyclerview";
        break missingId;
      }
      // From here on the ids come from com.torbedor.read.R again; each null result stores the
      // field name and leaves the labeled block.
      NoDataView noDataView = rootView.findViewById(R.id.no_data_view);
      if (noDataView == null) {
        missingId = "noDataView";
        break missingId;
      }
      ZYTitleBar publicTop = rootView.findViewById(R.id.public_top);
      if (publicTop == null) {
        missingId = "publicTop";
        break missingId;
      }
      // The root must be a LinearLayout; the three children are passed in the order the
      // constructor declares them.
      return new MoreListBinding((LinearLayout) rootView, moreListRecyclerview, noDataView, publicTop);
    }
    // For example, a tree without public_top but with the other two views ends here with a message
    // naming publicTop.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
