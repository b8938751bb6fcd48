/*
 * Binds the bookshelf_top_genres layout: a ConstraintLayout root with a title, four
 * ShapeableImageView genre tiles and three plain View dividers. inflate builds the tree and passes
 * it to bind. bind checks eight IDs in a fixed order: divide_1 to divide_3, genres_1 to genres_4,
 * then top_genres_title. It throws on the first one absent; otherwise every view is kept in a
 * final field for the caller.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class BookshelfTopGenresBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The dividers are typed only as View, so a view of any class under divide_1 to divide_3 passes
   * its lookup.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  /**
   * The four genre tiles are separate fields rather than an array; code that walks them has to
   * name genres1 to genres4 one by one.
   */
  @NonNull
  public final ShapeableImageView genres1;

  @NonNull
  public final ShapeableImageView genres2;

  @NonNull
  public final ShapeableImageView genres3;

  @NonNull
  public final ShapeableImageView genres4;

  @NonNull
  public final TextView topGenresTitle;

  public BookshelfTopGenresBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3, @NonNull ShapeableImageView genres1,
      @NonNull ShapeableImageView genres2, @NonNull ShapeableImageView genres3,
      @NonNull ShapeableImageView genres4, @NonNull TextView topGenresTitle) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.genres1 = genres1;
    this.genres2 = genres2;
    this.genres3 = genres3;
    this.genres4 = genres4;
    this.topGenresTitle = topGenresTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfTopGenresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfTopGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater; the root is added afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bookshelf_top_genres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfTopGenresBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its field name.
    int id;
    String missingId;
    // Lookups stop at the first miss. If genres_3 is absent, genres1 and genres2 have already been
    // found but are dropped, genres_4 and the title are never tried, and the message ends in
    // genres3.
    missingId: {
      id = R.id.divide_1;
      missingId = "divide1";
      // findViewById returns the root itself if it carries the ID, otherwise the first matching
      // descendant.
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divide_2;
      missingId = "divide2";
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divide_3;
      missingId = "divide3";
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.genres_1;
      missingId = "genres1";
      ShapeableImageView genres1 = rootView.findViewById(id);
      if (genres1 == null) {
        break missingId;
      }

      id = R.id.genres_2;
      missingId = "genres2";
      ShapeableImageView genres2 = rootView.findViewById(id);
      if (genres2 == null) {
        break missingId;
      }

      id = R.id.genres_3;
      missingId = "genres3";
      ShapeableImageView genres3 = rootView.findViewById(id);
      if (genres3 == null) {
        break missingId;
      }

      id = R.id.genres_4;
      missingId = "genres4";
      ShapeableImageView genres4 = rootView.findViewById(id);
      if (genres4 == null) {
        break missingId;
      }

      id = R.id.top_genres_title;
      missingId = "topGenresTitle";
      TextView topGenresTitle = rootView.findViewById(id);
      if (topGenresTitle == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout for this cast; the eight children are already typed
      // by their lookups.
      return new BookshelfTopGenresBinding((ConstraintLayout) rootView, divider1, divider2, divider3,
          genres1, genres2, genres3, genres4, topGenresTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
