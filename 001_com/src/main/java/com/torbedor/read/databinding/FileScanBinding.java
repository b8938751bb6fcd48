/*
 * Inflates or wraps the file_scan view tree and exposes its LinearLayout root and the ListView
 * under file_checked_list as final fields. Both inflate overloads only build the tree and then
 * pass it to bind. bind does the one lookup and builds the holder, so an existing file_scan tree
 * can also be wrapped by calling bind directly.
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

import com.torbedor.read.R;

public final class FileScanBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView fileCheckedList;

  public FileScanBinding(@NonNull LinearLayout rootView, @NonNull ListView fileCheckedList) {
    this.rootView = rootView;
    this.fileCheckedList = fileCheckedList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is passed as false, so parent only supplies layout params for the root.
    // Attaching happens through the explicit addView below, and only when the caller asks for it.
    View root = inflater.inflate(R.layout.file_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileScanBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.file_checked_list;
      missingId = "fileCheckedList";
      // findViewById searches rootView and all its descendants. A null result leaves the labeled
      // block, and the exception then names fileCheckedList.
      ListView fileCheckedList = rootView.findViewById(id);
      if (fileCheckedList == null) {
        break missingId;
      }

      // The layout's root view must itself be a LinearLayout, or this cast throws
      // ClassCastException.
      return new FileScanBinding((LinearLayout) rootView, fileCheckedList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
