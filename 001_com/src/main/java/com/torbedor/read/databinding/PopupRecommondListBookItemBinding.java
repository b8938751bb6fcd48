/*
 * Holds typed references to the views of the popup_recommond_list_book_item layout: a card, its
 * cover image and two text views under a ConstraintLayout root. Callers either inflate the layout
 * through one of the inflate overloads or pass an already inflated root to bind. Both paths end in
 * bind, which looks up each child by id and throws if any is absent, so a constructed instance has
 * every field set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopupRecommondListBookItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardCover;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView nameText;

  public PopupRecommondListBookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardCover, @NonNull ImageView coverImage, @NonNull TextView descText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.cardCover = cardCover;
    this.coverImage = coverImage;
    this.descText = descText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupRecommondListBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRecommondListBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching
    // happens separately below, so a null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.popup_recommond_list_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRecommondListBookItemBinding bind(@NonNull View rootView) {
    // Each lookup records the name of the view it looks for, so a miss reports that name.
    int id;
    String missingName;
    missingId: {
      missingName = "cvCover";
      id = R.id.cv_cover;
      // Lookups run in field order and stop at the first miss. If cv_cover exists but iv_cover
      // does not, the message ends in ivCover and tv_desc and tv_name are never checked.
      CardView cardCover = rootView.findViewById(id);
      if (cardCover == null) {
        break missingId;
      }

      missingName = "ivCover";
      id = com.vellelor.iReader.R.id.iv_cover;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      missingName = "tvDesc";
      id = com.vellelor.iReader.R.id.tv_desc;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      missingName = "tvName";
      id = R.id.tv_name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of any other type raises
      // ClassCastException here.
      return new PopupRecommondListBookItemBinding((ConstraintLayout) rootView, cardCover,
          coverImage, descText, nameText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
