/*
 * Binds a ranking-list book row by inflating or receiving the layout, finding five child views by
 * id, and holding them in final fields for callers to read. Both inflate overloads end in bind, so
 * every instance, however it is made, has passed the same lookups. A missing child stops
 * construction with a NullPointerException that names it, and getRoot returns the root
 * ConstraintLayout.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.read.R;

public final class BookItemInRankBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView author;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvHot;

  /**
   * The parameters put tvHot before title, unlike the field order, so direct callers must pass
   * them in this order, as bind does.
   */
  public BookItemInRankBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView author,
      @NonNull ShapeableImageView cover, @NonNull AppCompatTextView num, @NonNull TextView tvHot,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.cover = cover;
    this.num = num;
    this.title = title;
    this.tvHot = tvHot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookItemInRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookItemInRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and false
    // keeps the inflater from attaching it; attaching is done below when asked.
    View root = inflater.inflate(R.layout.book_item_in_rank, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookItemInRankBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name for the exception thrown when it is missing.
    int id;
    String missingId;
    missingId: {
      id = R.id.author;
      missingId = "author";
      AppCompatTextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      // The cover and title ids come from com.vellelor.iReader.R rather than this package's R, so
      // renaming them there breaks this lookup.
      id = com.vellelor.iReader.R.id.iv_cover;
      missingId = "ivCover";
      ShapeableImageView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.num;
      missingId = "num";
      AppCompatTextView num = rootView.findViewById(id);
      if (num == null) {
        break missingId;
      }

      id = R.id.tv_hot;
      missingId = "tvHot";
      TextView tvHot = rootView.findViewById(id);
      if (tvHot == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.tv_title;
      missingId = "tvTitle";
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new BookItemInRankBinding((ConstraintLayout) rootView, author, cover, num, tvHot,
          title);
    }
    // This is reached only through a break, so missingId holds the name of the first view not
    // found, e.g. ivCover when the author exists but the cover does not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
