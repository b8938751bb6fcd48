/*
 * Binds the tree_line layout, a RelativeLayout root holding a title TextView and an ImageView.
 * inflate builds the tree, and bind resolves both children by ID before constructing the holder,
 * throwing with the name of the first child it cannot find.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class TreeLineBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView groupTitleId;

  @NonNull
  public final ImageView icon;

  public TreeLineBinding(@NonNull RelativeLayout rootView, @NonNull TextView groupTitleId,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.groupTitleId = groupTitleId;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TreeLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TreeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tree_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static TreeLineBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // The title is checked first, so if both IDs are absent the message names groupTitleId.
    missingId: {
      missingId = "groupTitleId";
      TextView groupTitleId = (TextView) rootView.findViewById(R.id.group_title_id);
      if (groupTitleId == null) {
        break missingId;
      }

      missingId = "icon";
      ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
      if (icon == null) {
        break missingId;
      }

      return new TreeLineBinding((RelativeLayout) rootView, groupTitleId, icon);
    }
    // Only a break reaches this throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
