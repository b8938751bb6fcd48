/*
 * Inflates or wraps the tag pop dialog layout and exposes a done TextView, two FlowLayout
 * containers and a ScrollViewWithMaxHeight under a LinearLayout root. The one-argument inflate
 * delegates to the three-argument one, which hands the tree to bind. bind checks the four ids in a
 * fixed order and throws on the first absent one, so callers of bind can use every field without
 * null checks.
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

import com.torbedor.iReader.ui.extension.view.FlowLayout;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.ScrollViewWithMaxHeight;

public final class CategoryTagPopDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView doneView;

  @NonNull
  public final FlowLayout statusFlow;

  @NonNull
  public final FlowLayout tagsFlow;

  @NonNull
  public final ScrollViewWithMaxHeight tagScrollView;

  public CategoryTagPopDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView doneView, @NonNull FlowLayout statusFlow, @NonNull FlowLayout tagsFlow,
      @NonNull ScrollViewWithMaxHeight tagScrollView) {
    this.rootView = rootView;
    this.doneView = doneView;
    this.statusFlow = statusFlow;
    this.tagsFlow = tagsFlow;
    this.tagScrollView = tagScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryTagPopDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, and a null parent means no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryTagPopDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the addView below alone decides attachment; attachToParent true
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.category_tag_pop_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryTagPopDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its name in idName.
    int id;
    String idName;
    missingId: {
      id = R.id.done_id;
      idName = "doneId";
      TextView doneView = rootView.findViewById(id);
      if (doneView == null) {
        break missingId;
      }

      id = R.id.tag_dialg_status_flow_id;
      idName = "tagDialgStatusFlowId";
      // The lookup is typed to FlowLayout; a view with this id of another class throws
      // ClassCastException here instead of the missing-view exception.
      FlowLayout statusFlow = rootView.findViewById(id);
      if (statusFlow == null) {
        break missingId;
      }

      id = R.id.tag_dialg_tags_flow_id;
      idName = "tagDialgTagsFlowId";
      FlowLayout tagsFlow = rootView.findViewById(id);
      if (tagsFlow == null) {
        break missingId;
      }

      id = R.id.tag_scroll_view_id;
      idName = "tagScrollViewId";
      ScrollViewWithMaxHeight tagScrollView = rootView.findViewById(id);
      if (tagScrollView == null) {
        break missingId;
      }

      return new CategoryTagPopDialogLayoutBinding((LinearLayout) rootView, doneView, statusFlow,
          tagsFlow, tagScrollView);
    }
    // The message carries idName, not the field name: a tree lacking the scroll view yields
    // "Missing required view with ID: tagScrollViewId".
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
