/*
 * Wraps an inflated alrebex_list_content layout so callers reach its AlreBexListView and
 * NoDataView through typed final fields instead of repeated lookups. Both inflate overloads end in
 * bind, and bind can also take a root that was inflated elsewhere. bind looks up each required
 * child by id and throws on the first one it cannot find, so any binding it returns has every
 * field set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cloud3.ui.AlreBexListView;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

/**
 * Binds layout alrebex_list_content, whose root is a FrameLayout rather than a LinearLayout.
 */
public final class AlrebexListContentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AlreBexListView list;

  @NonNull
  public final NoDataView noDataView;

  public AlrebexListContentBinding(@NonNull FrameLayout rootView,
      @NonNull AlreBexListView list, @NonNull NoDataView noDataView) {
    this.rootView = rootView;
    this.list = list;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no layout params from a parent and is not
   * attached.
   */
  @NonNull
  public static AlrebexListContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlrebexListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout root itself rather than parent, and
    // bind needs that root to cast. Attaching is done separately below. If attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.alrebex_list_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlrebexListContentBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // A break jumps past the return to the throw. Example: if cloudList and no_data_view are both
    // absent, the message names cloudList, because that check runs first.
    missingId: {
      missingId = "cloudList";
      AlreBexListView list = (AlreBexListView) rootView.findViewById(R.id.cloudList);
      if (list == null) {
        break missingId;
      }

      missingId = "noDataView";
      NoDataView noDataView = (NoDataView) rootView.findViewById(R.id.no_data_view);
      if (noDataView == null) {
        break missingId;
      }

      return new AlrebexListContentBinding((FrameLayout) rootView, list, noDataView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
