/*
 * Binds one item of the searching_view__content_item_view layout: a RelativeLayout root with a
 * title text and a delete image. inflate creates the item detached, adds it to a parent when
 * asked, and passes the root to bind. bind looks up the two children and throws a
 * NullPointerException when one is absent. The name in that message follows the resource id, not
 * the field name.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class SearchingViewContentItemViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteImageView;

  @NonNull
  public final TextView titleText;

  public SearchingViewContentItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteImageView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.deleteImageView = deleteImageView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchingViewContentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchingViewContentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so the inflater returns the item root, which bind expects.
    View root = inflater.inflate(R.layout.searching_view__content_item_view, parent, false);
    // A true flag requires parent to be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchingViewContentItemViewBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Stored as deleteImageView, but a failed lookup is reported under the id-based name set
      // below, which a search for the field name will not match.
      ImageView deleteImageView =
          rootView.findViewById(R.id.searching_view__content_item_view__delete);
      if (deleteImageView == null) {
        missingId = "searchingViewContentItemViewDelete";
        break missingId;
      }

      // The delete view is checked first, so if both children are missing the message names the
      // delete one.
      TextView titleText = rootView.findViewById(R.id.searching_view__content_item_view__title);
      if (titleText == null) {
        missingId = "searchingViewContentItemViewTitle";
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout.
      return new SearchingViewContentItemViewBinding((RelativeLayout) rootView, deleteImageView,
          titleText);
    }
    // Reached only after a break, so missingId always holds one of the two id-based names.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
