/*
 * Binds the special_item_tag_hor_scrollable_hor_item layout, a LinearLayout root wrapping one
 * MaterialTextView for a tag. inflate produces the layout, attaching it to the parent only on
 * request, and bind then fetches the tag view. bind either returns a binding or throws a
 * NullPointerException that names tvTag.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.torbedor.read.R;

public final class SpecialItemTagHorScrollableHorItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView tvTag;

  public SpecialItemTagHorScrollableHorItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView tvTag) {
    this.rootView = rootView;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialItemTagHorScrollableHorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialItemTagHorScrollableHorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true LayoutInflater returns the parent, and bind would
    // then search and cast the parent instead of the row; addView below attaches the row
    // explicitly.
    View root = inflater.inflate(R.layout.special_item_tag_hor_scrollable_hor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialItemTagHorScrollableHorItemBinding bind(@NonNull View rootView) {
    // The required view's name is recorded before its lookup, so it can be reported if missing.
    String missingId;
    missingId: {
      missingId = "tvTag";
      // A view at tv_tag that is not a MaterialTextView fails the assignment with
      // ClassCastException rather than reaching the missing-view path.
      MaterialTextView tvTag = rootView.findViewById(R.id.tv_tag);
      if (tvTag == null) {
        break missingId;
      }

      // Each call builds a new binding around the given root, so binding the same root twice
      // yields two instances over the same views.
      return new SpecialItemTagHorScrollableHorItemBinding((LinearLayout) rootView, tvTag);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
