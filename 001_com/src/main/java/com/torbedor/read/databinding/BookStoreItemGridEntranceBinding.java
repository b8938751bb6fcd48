/*
 * Binds the book_store_item_grid_entrance layout, whose ConstraintLayout root holds a Flow helper,
 * to typed fields. inflate builds the tree and passes it to bind, which throws if flow_group is
 * absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookStoreItemGridEntranceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Flow is a ConstraintLayout helper that lays out the views whose IDs it references and draws
   * nothing itself.
   */
  @NonNull
  public final Flow flowGroup;

  public BookStoreItemGridEntranceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow flowGroup) {
    this.rootView = rootView;
    this.flowGroup = flowGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemGridEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemGridEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here; attachToParent true requires a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.book_store_item_grid_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemGridEntranceBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.flow_group;
      Flow flowGroup = rootView.findViewById(id);
      if (flowGroup == null) {
        missingId = "flowGroup";
        break missingId;
      }

      // With a single lookup, the only missing-view failure is flow_group; a root that is not a
      // ConstraintLayout instead throws ClassCastException at this cast.
      return new BookStoreItemGridEntranceBinding((ConstraintLayout) rootView, flowGroup);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
