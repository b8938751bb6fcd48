/*
 * Binds the cartoon_bookmark_item layout: a LinearLayout root holding a chapter text view and a
 * page text view. inflate builds the view detached, optionally adds it to the parent, and passes
 * it to bind. bind finds both children by id and throws with the missing id's name if either is
 * absent.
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

import com.torbedor.read.R;

public final class CartoonBookmarkItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView chapter;

  @NonNull
  public final TextView page;

  public CartoonBookmarkItemBinding(@NonNull LinearLayout rootView, @NonNull TextView chapter,
      @NonNull TextView page) {
    this.rootView = rootView;
    this.chapter = chapter;
    this.page = page;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartoonBookmarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for the parentless case, so no layout params from a container are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartoonBookmarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cartoon_bookmark_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartoonBookmarkItemBinding bind(@NonNull View rootView) {
    // missingId names the view being looked up; breaking out reports it as missing.
    String missingId;
    // The chapter lookup runs first, so if both ids are absent the message names
    // "cartoonBookmarkChap".
    missingId: {
      missingId = "cartoonBookmarkChap";
      TextView chapter = rootView.findViewById(R.id.cartoon_bookmark_chap);
      if (chapter == null) {
        break missingId;
      }

      missingId = "cartoonBookmarkPage";
      TextView page = rootView.findViewById(R.id.cartoon_bookmark_page);
      if (page == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new CartoonBookmarkItemBinding((LinearLayout) rootView, chapter, page);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
