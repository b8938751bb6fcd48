/*
 * Wraps the pop_read_search_list_item layout, a LinearLayout root holding one SearchTextView.
 * Either inflate overload passes the new root to bind, which finds that child and keeps it with
 * the root in final fields for callers to reach directly.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.read.R;

public final class PopReadSearchListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SearchTextView searchContent;

  public PopReadSearchListItemBinding(@NonNull LinearLayout rootView,
      @NonNull SearchTextView searchContent) {
    this.rootView = rootView;
    this.searchContent = searchContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_read_search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadSearchListItemBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and its descendants. With a single required view, the check
    // throws at once instead of using a labeled block. The message names the id as
    // searchContentId, not the field name searchContent.
    SearchTextView searchContent = rootView.findViewById(R.id.search_content_id);
    if (searchContent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("searchContentId"));
    }
    // rootView must be a LinearLayout, or this cast throws ClassCastException.
    return new PopReadSearchListItemBinding((LinearLayout) rootView, searchContent);
  }
}
