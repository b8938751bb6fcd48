/*
 * Binds the search_top_layout_md layout, a LinearLayout holding a text field and two image views
 * used for delete and back actions. inflate builds the tree detached, optionally adds it to a
 * parent, and then calls bind. bind checks the three children in a fixed order and throws a
 * NullPointerException naming the first one not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SearchTopLayoutMdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView searchBack;

  public SearchTopLayoutMdBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView ivDelete, @NonNull ImageView searchBack) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivDelete = ivDelete;
    this.searchBack = searchBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchTopLayoutMdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchTopLayoutMdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept false so the returned view is this layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.search_top_layout_md, parent, false);
    // A true flag requires a non-null parent, since addView is called directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchTopLayoutMdBinding bind(@NonNull View rootView) {
    String missingId;
    // The first failed lookup sets missingId and breaks out, so at most one name is reported. For
    // example, if ivDelete and searchBack are both absent, the message names ivDelete.
    missingId: {
      EditText etSearch = rootView.findViewById(R.id.et_search);
      if (etSearch == null) {
        missingId = "etSearch";
        break missingId;
      }

      ImageView ivDelete = rootView.findViewById(R.id.ivDelete);
      if (ivDelete == null) {
        missingId = "ivDelete";
        break missingId;
      }

      ImageView searchBack = rootView.findViewById(R.id.search_back);
      if (searchBack == null) {
        missingId = "searchBack";
        break missingId;
      }

      // Reached only when etSearch, ivDelete and searchBack were all found; the root must be a
      // LinearLayout or the cast throws.
      return new SearchTopLayoutMdBinding((LinearLayout) rootView, etSearch, ivDelete, searchBack);
    }
    // Only reachable via a break, so missingId is always assigned here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
