/*
 * Binds store_story_sort_layout: a LinearLayout root with a sort button image and two nested
 * LinearLayout containers. inflate inflates the layout, optionally attaches it, and passes the
 * root to bind, which finds sort_btn, story_sort_content and story_sort_tv_content by id and fails
 * naming the first missing one.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class StoreStorySortLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView sortButton;

  @NonNull
  public final LinearLayout sortContent;

  @NonNull
  public final LinearLayout sortTvContent;

  /**
   * sortContent and sortTvContent share a type, so swapping these two arguments would compile but
   * bind the containers the wrong way round.
   */
  public StoreStorySortLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView sortButton, @NonNull LinearLayout sortContent,
      @NonNull LinearLayout sortTvContent) {
    this.rootView = rootView;
    this.sortButton = sortButton;
    this.sortContent = sortContent;
    this.sortTvContent = sortTvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreStorySortLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreStorySortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent contributes layout params only; the addView below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.store_story_sort_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreStorySortLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    String missingId;
    // If story_sort_content is absent, the block exits with missingId set to storySortContent and
    // story_sort_tv_content is never looked up.
    missingId: {
      missingId = "sortBtn";
      ImageView sortButton = rootView.findViewById(R.id.sort_btn);
      if (sortButton == null) {
        break missingId;
      }

      missingId = "storySortContent";
      LinearLayout sortContent = rootView.findViewById(R.id.story_sort_content);
      if (sortContent == null) {
        break missingId;
      }

      missingId = "storySortTvContent";
      LinearLayout sortTvContent = rootView.findViewById(R.id.story_sort_tv_content);
      if (sortTvContent == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new StoreStorySortLayoutBinding((LinearLayout) rootView, sortButton, sortContent,
          sortTvContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
