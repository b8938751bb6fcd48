/*
 * Binds file_local_path_tree, a LinearLayout root wrapping a single ListView found by id
 * file_local_path_list_id and exposed as pathList. inflate creates the tree and delegates to bind,
 * which throws with the label fileLocalPathListId if that list is absent.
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

public final class FileLocalPathTreeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView pathList;

  public FileLocalPathTreeBinding(@NonNull LinearLayout rootView, @NonNull ListView pathList) {
    this.rootView = rootView;
    this.pathList = pathList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileLocalPathTreeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileLocalPathTreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_local_path_tree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileLocalPathTreeBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "fileLocalPathListId";
      ListView pathList = (ListView) rootView.findViewById(R.id.file_local_path_list_id);
      if (pathList == null) {
        break missingId;
      }

      // The cast happens only after the list was found, and the root must be a LinearLayout.
      return new FileLocalPathTreeBinding((LinearLayout) rootView, pathList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
