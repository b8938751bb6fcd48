/*
 * Binds the top_up_card_listfragment tree, whose root is a SwipeRefreshLayout containing a
 * NoDataView, a RecyclerView and another SwipeRefreshLayout found by ID. The inflate overloads
 * build the tree and hand it to bind, which checks each of the three children in turn. It returns
 * the holder when all are present and otherwise throws with the first missing name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class TopUpCardListfragmentBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final RecyclerView recyclerViewId;

  /**
   * Looked up by swipe_refresh_id, apart from the root field, even though both share the
   * SwipeRefreshLayout type.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshId;

  public TopUpCardListfragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull NoDataView noDataView, @NonNull RecyclerView recyclerViewId,
      @NonNull SwipeRefreshLayout swipeRefreshId) {
    this.rootView = rootView;
    this.noDataView = noDataView;
    this.recyclerViewId = recyclerViewId;
    this.swipeRefreshId = swipeRefreshId;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopUpCardListfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopUpCardListfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_up_card_listfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a SwipeRefreshLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static TopUpCardListfragmentBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is assigned before each findViewById so that a break reports that lookup; with
    // no_data_view absent, the message ends in "noDataView" and the other two lookups are skipped.
    missingId: {
      missingId = "noDataView";
      NoDataView noDataView = (NoDataView) rootView.findViewById(R.id.no_data_view);
      if (noDataView == null) {
        break missingId;
      }

      missingId = "recyclerViewId";
      RecyclerView recyclerViewId = (RecyclerView) rootView.findViewById(R.id.recycler_view_id);
      if (recyclerViewId == null) {
        break missingId;
      }

      missingId = "swipeRefreshId";
      SwipeRefreshLayout swipeRefreshId = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_id);
      if (swipeRefreshId == null) {
        break missingId;
      }

      return new TopUpCardListfragmentBinding((SwipeRefreshLayout) rootView, noDataView,
          recyclerViewId, swipeRefreshId);
    }
    // Reached only on a break, because success returns inside the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
