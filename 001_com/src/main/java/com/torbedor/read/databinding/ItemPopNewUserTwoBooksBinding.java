/*
 * Binds the item_pop_new_user_two_books layout: a FrameLayout root with a left and a right cover
 * image. inflate builds the tree and hands it to bind. bind checks both images before wrapping
 * them with the root, or throws naming the one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ItemPopNewUserTwoBooksBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView coverLeft;

  @NonNull
  public final ImageView coverRight;

  /**
   * Stores the three views unchecked; callers normally get an instance through bind, which has
   * already verified both images.
   */
  public ItemPopNewUserTwoBooksBinding(@NonNull FrameLayout rootView, @NonNull ImageView coverLeft,
      @NonNull ImageView coverRight) {
    this.rootView = rootView;
    this.coverLeft = coverLeft;
    this.coverRight = coverRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopNewUserTwoBooksBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root has no parent and carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopNewUserTwoBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params while inflating. Attaching is a separate addView call,
    // so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_pop_new_user_two_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopNewUserTwoBooksBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // The left cover is looked up first, so if both covers are absent the error reads "Missing
    // required view with ID: ivCoverL".
    missingId: {
      ImageView coverLeft = rootView.findViewById(R.id.iv_cover_l);
      if (coverLeft == null) {
        missingId = "ivCoverL";
        break missingId;
      }

      ImageView coverRight = rootView.findViewById(R.id.iv_cover_r);
      if (coverRight == null) {
        missingId = "ivCoverR";
        break missingId;
      }

      // The FrameLayout cast means bind rejects any tree whose root is another type.
      return new ItemPopNewUserTwoBooksBinding((FrameLayout) rootView, coverLeft, coverRight);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
