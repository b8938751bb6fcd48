/*
 * Provides typed access to the item_recommend_book_cover layout: a ConstraintLayout root with a
 * cover image and a mask view. inflate builds the tree and passes it to bind. bind resolves the
 * image and then the mask, and builds the holder only when both exist.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemRecommendBookCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  /**
   * Typed as a plain View, since the v_mask lookup needs nothing more specific.
   */
  @NonNull
  public final View mask;

  /**
   * Stores its arguments unchecked; bind is where absent views are caught.
   */
  public ItemRecommendBookCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cover, @NonNull View mask) {
    this.rootView = rootView;
    this.cover = cover;
    this.mask = mask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendBookCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to anything and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendBookCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params. The addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommend_book_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendBookCoverBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // A missing cover ends the block with "ivCover" before v_mask is ever searched.
    missingId: {
      // iv_cover resolves through com.vellelor.iReader.R, while v_mask uses com.torbedor.read.R.
      ImageView cover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      View mask = rootView.findViewById(R.id.v_mask);
      if (mask == null) {
        missingId = "vMask";
        break missingId;
      }

      // Any root other than a ConstraintLayout fails this cast with ClassCastException.
      return new ItemRecommendBookCoverBinding((ConstraintLayout) rootView, cover, mask);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
