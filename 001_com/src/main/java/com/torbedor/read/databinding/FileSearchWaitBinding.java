/*
 * Inflates or wraps the file_search_wait view tree, a LinearLayout root holding one TextView found
 * under the id fileSearch. The inflate overloads build the tree and delegate to bind. bind looks
 * up that single view and either returns a holder or throws.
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

import com.torbedor.read.R;

public final class FileSearchWaitBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView fileSearch;

  public FileSearchWaitBinding(@NonNull LinearLayout rootView, @NonNull TextView fileSearch) {
    this.rootView = rootView;
    this.fileSearch = fileSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileSearchWaitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileSearchWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching the root while parent still provides
    // its layout params. The addView that follows does the attaching when attachToParent is true.
    View root = inflater.inflate(R.layout.file_search_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileSearchWaitBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.fileSearch;
      missingId = "fileSearch";
      // The result is implicitly cast to TextView, so a view of another class under this id throws
      // ClassCastException. If no view has the id, control breaks to the throw.
      TextView fileSearch = rootView.findViewById(id);
      if (fileSearch == null) {
        break missingId;
      }

      // This only succeeds when the inflated root is a LinearLayout.
      return new FileSearchWaitBinding((LinearLayout) rootView, fileSearch);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
