/*
 * Binds file_browser_one: a LinearLayout root holding a FileIndexListView, a content LinearLayout,
 * and two TextViews for loading and no-data messages. inflate produces the tree, and bind resolves
 * the four children in order. bind returns a binding only when every child is present and
 * otherwise throws with the label of the first one missing.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.read.R;

public final class FileBrowserOneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FileIndexListView fileBrowserList;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView noDataText;

  public FileBrowserOneBinding(@NonNull LinearLayout rootView,
      @NonNull FileIndexListView fileBrowserList, @NonNull LinearLayout contentLayout,
      @NonNull TextView loadingText, @NonNull TextView noDataText) {
    this.rootView = rootView;
    this.fileBrowserList = fileBrowserList;
    this.contentLayout = contentLayout;
    this.loadingText = loadingText;
    this.noDataText = noDataText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater. When attachToParent is true it is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.file_browser_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserOneBinding bind(@NonNull View rootView) {
    String missingId;
    // The labels differ from the field names: the loading text is reported as tvLoading and the
    // no-data text as tvNotData, after their ids. If the list is present but the content layout is
    // missing, the error ends with layout, and the two text views are never looked up.
    missingId: {
      missingId = "fileBrowserListId";
      FileIndexListView fileBrowserList =
          (FileIndexListView) rootView.findViewById(R.id.file_browser_list_id);
      if (fileBrowserList == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "tvLoading";
      TextView loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
      if (loadingText == null) {
        break missingId;
      }

      missingId = "tvNotData";
      TextView noDataText = (TextView) rootView.findViewById(R.id.tvNotData);
      if (noDataText == null) {
        break missingId;
      }

      return new FileBrowserOneBinding((LinearLayout) rootView, fileBrowserList, contentLayout,
          loadingText, noDataText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
