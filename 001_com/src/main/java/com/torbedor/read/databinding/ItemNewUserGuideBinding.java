/*
 * Gives typed access to the item_new_user_guide layout: a ConstraintLayout root plus one cover
 * image and two text views, held as fields so callers avoid repeated lookups. The inflate
 * overloads build the view tree and pass it to bind. Callers that already have a tree call bind
 * directly. bind checks every child and either builds the holder or throws.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class ItemNewUserGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView tags;

  @NonNull
  public final AppCompatTextView title;

  /**
   * The four views are stored exactly as given, with no checks here; bind is the path that makes
   * sure none of them is null.
   */
  public ItemNewUserGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull AppCompatTextView tags,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.tags = tags;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the new root detached and without any parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a non-null parent only supplies layout params for the root.
    // Attaching is done separately by addView, so passing true for attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_new_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewUserGuideBinding bind(@NonNull View rootView) {
    // Each failed lookup names the missing view before leaving the block.
    String missingId;
    // Each failed lookup exits the labeled block to the single throw below, so only a complete set
    // of views reaches the return. Lookups run in order: if both iv_cover and tv_title are absent,
    // the message reads "Missing required view with ID: ivCover".
    missingId: {
      // This id comes from the com.vellelor.iReader R class, not com.torbedor.read.R; both id
      // sources must resolve inside this layout.
      ShapeableImageView cover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (cover == null) {
        missingId = "ivCover";
        break missingId;
      }

      AppCompatTextView tags = rootView.findViewById(R.id.tv_tags);
      if (tags == null) {
        missingId = "tvTags";
        break missingId;
      }

      AppCompatTextView title = rootView.findViewById(com.vellelor.iReader.R.id.tv_title);
      if (title == null) {
        missingId = "tvTitle";
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails with
      // ClassCastException.
      return new ItemNewUserGuideBinding((ConstraintLayout) rootView, cover, tags, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
