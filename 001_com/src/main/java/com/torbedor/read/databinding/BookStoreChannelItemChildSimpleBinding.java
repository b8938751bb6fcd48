/*
 * Binds a card, an image and two text views from a layout that is inflated straight into an
 * existing parent rather than into a new root of its own. inflate adds the layout's content to
 * parent and then binds against parent itself. As a result, rootView is the caller's container,
 * and every lookup searches everything inside it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

/**
 * @see R.layout.book_store_channel_item_child_simple
 */
public final class BookStoreChannelItemChildSimpleBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final CardView cvCover;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvHot;

  @NonNull
  public final TextView tvName;

  public BookStoreChannelItemChildSimpleBinding(@NonNull View rootView, @NonNull CardView cvCover,
      @NonNull ImageView ivCover, @NonNull TextView tvHot, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cvCover = cvCover;
    this.ivCover = ivCover;
    this.tvHot = tvHot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreChannelItemChildSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws a NullPointerException naming parent before the inflater runs,
    // because the @NonNull annotation is not enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to a non-null parent, which is why this class
    // has no attachToParent flag and no parentless overload.
    inflater.inflate(R.layout.book_store_channel_item_child_simple, parent);
    return bind(parent);
  }

  @NonNull
  public static BookStoreChannelItemChildSimpleBinding bind(@NonNull View rootView) {
    String missingId;
    // Each field name is stored before its lookup, so the exception names the first view not
    // found, checked in the order cvCover, ivCover, tvHot, tvName.
    missingId: {
      missingId = "cvCover";
      CardView cvCover = rootView.findViewById(R.id.cv_cover);
      if (cvCover == null) {
        break missingId;
      }

      missingId = "ivCover";
      ImageView ivCover = rootView.findViewById(com.vellelor.iReader.R.id.iv_cover);
      if (ivCover == null) {
        break missingId;
      }

      missingId = "tvHot";
      TextView tvHot = rootView.findViewById(R.id.tv_hot);
      if (tvHot == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View that contains all four ids can be bound.
      return new BookStoreChannelItemChildSimpleBinding(rootView, cvCover, ivCover, tvHot, tvName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
