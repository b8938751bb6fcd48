/*
 * Binds one leaderboard entry: a ConstraintLayout root holding a ShapeableImageView and three
 * AppCompatTextViews. The four-slot row binding calls bind on each of its slots, so this class
 * also decides the error a slot raises when its entry is incomplete. bind checks the cover and the
 * name, num and tag views in that order and throws on the first one absent.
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

public final class BookStoreItemLeaderboardItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final AppCompatTextView tag;

  public BookStoreItemLeaderboardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull AppCompatTextView name,
      @NonNull AppCompatTextView num, @NonNull AppCompatTextView tag) {
    this.rootView = rootView;
    this.cover = cover;
    this.name = name;
    this.num = num;
    this.tag = tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreItemLeaderboardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreItemLeaderboardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here; attaching happens separately, and a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.book_store_item_leaderboard_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreItemLeaderboardItemBinding bind(@NonNull View rootView) {
    // Each step records the name reported if its view turns out to be missing.
    String missingId;
    // missingId holds the camel-cased layout ID of the view being sought, so the message reads
    // ivCover, not cover. If cover and tag are both missing, it reports ivCover, because that
    // check runs first.
    missingId: {
      missingId = "ivCover";
      ShapeableImageView cover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (cover == null) {
        break missingId;
      }

      missingId = "tvName";
      AppCompatTextView name = rootView.findViewById(R.id.tv_name);
      if (name == null) {
        break missingId;
      }

      missingId = "tvNum";
      AppCompatTextView num = rootView.findViewById(R.id.tv_num);
      if (num == null) {
        break missingId;
      }

      missingId = "tvTag";
      AppCompatTextView tag = rootView.findViewById(R.id.tv_tag);
      if (tag == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root of the given view is not a
      // ConstraintLayout.
      return new BookStoreItemLeaderboardItemBinding((ConstraintLayout) rootView, cover, name, num,
          tag);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
