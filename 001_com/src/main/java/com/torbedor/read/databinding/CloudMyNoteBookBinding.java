/*
 * Binds the cloud_my_note_book layout, which has a LinearLayout root and contains a title bar, a
 * note book ListView, a LinearLayout with id layout, and an empty-state view. Each inflate
 * overload inflates the layout unattached, adds it to parent only when asked, and passes the root
 * to bind. bind resolves the four children in a fixed order and builds the binding only when all
 * four are found. Otherwise it throws a NullPointerException naming the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public final class CloudMyNoteBookBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView noteBookList;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final NoDataView noDataView;

  public CloudMyNoteBookBinding(@NonNull LinearLayout rootView, @NonNull ListView noteBookList,
      @NonNull ZYTitleBar titleBar, @NonNull LinearLayout layout, @NonNull NoDataView noDataView) {
    this.rootView = rootView;
    this.noteBookList = noteBookList;
    this.titleBar = titleBar;
    this.layout = layout;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudMyNoteBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudMyNoteBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, with layout params taken from parent
    // when one is given. Attaching afterwards still leaves bind holding that root.
    View root = inflater.inflate(R.layout.cloud_my_note_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudMyNoteBookBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Lookups run in the order of the fields. Example: if cloud_titleBar and no_data_view are both
    // absent, missingId has moved from cloudNoteBookList to cloudTitleBar when the first failing
    // check breaks, so the message ends in cloudTitleBar.
    missingId: {
      missingId = "cloudNoteBookList";
      ListView noteBookList = (ListView) rootView.findViewById(R.id.cloudNoteBookList);
      if (noteBookList == null) {
        break missingId;
      }

      missingId = "cloudTitleBar";
      ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.cloud_titleBar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (layout == null) {
        break missingId;
      }

      missingId = "noDataView";
      NoDataView noDataView = (NoDataView) rootView.findViewById(R.id.no_data_view);
      if (noDataView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type raises a
      // ClassCastException instead of the missing-view error.
      return new CloudMyNoteBookBinding((LinearLayout) rootView, noteBookList, titleBar, layout,
          noDataView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
