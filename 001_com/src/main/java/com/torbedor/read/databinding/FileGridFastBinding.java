/*
 * Binds file_grid_fast, a LinearLayout root holding one GridView found by id gridview_label.
 * inflate builds the tree, attaches it only on request, and hands the root to bind. bind returns
 * the binding, or throws when the grid is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class FileGridFastBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GridView gridViewLabel;

  public FileGridFastBinding(@NonNull LinearLayout rootView, @NonNull GridView gridViewLabel) {
    this.rootView = rootView;
    this.gridViewLabel = gridViewLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileGridFastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileGridFastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it. Attaching is left to the check
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.file_grid_fast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileGridFastBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "gridviewLabel";
      GridView gridViewLabel = (GridView) rootView.findViewById(R.id.gridview_label);
      if (gridViewLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FileGridFastBinding((LinearLayout) rootView, gridViewLabel);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
