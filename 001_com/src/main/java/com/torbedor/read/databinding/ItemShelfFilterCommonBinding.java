/*
 * Binds the item_shelf_filter_common layout: a RelativeLayout root holding a single text view.
 * inflate creates the tree and passes it to bind. bind confirms the text view exists before
 * wrapping it, and otherwise throws naming "tvFilterItem".
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemShelfFilterCommonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView filterItem;

  /**
   * Both views are stored as passed; only bind checks that the text view was found.
   */
  public ItemShelfFilterCommonBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView filterItem) {
    this.rootView = rootView;
    this.filterItem = filterItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShelfFilterCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShelfFilterCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating never attaches the root, so a non-null parent only supplies layout params. addView
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_shelf_filter_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShelfFilterCommonBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // With only one child, a failed lookup always produces "Missing required view with ID:
    // tvFilterItem".
    missingId: {
      TextView filterItem = rootView.findViewById(R.id.tv_filter_item);
      if (filterItem == null) {
        missingId = "tvFilterItem";
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ItemShelfFilterCommonBinding((RelativeLayout) rootView, filterItem);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
