/*
 * Binds the cloud_store_item layout: a LinearLayout root with author, name, status and time
 * TextViews plus cover and shelfItem ImageViews. The inflate overloads inflate the layout
 * unattached, add it to parent only on request, and pass it to bind. bind checks the six children
 * in a fixed order and throws a NullPointerException naming the first one absent. A binding that
 * is returned has every field non-null.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class CloudStoreItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView shelfItem;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView time;

  public CloudStoreItemBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull ImageView cover, @NonNull TextView name, @NonNull ImageView shelfItem,
      @NonNull TextView status, @NonNull TextView time) {
    this.rootView = rootView;
    this.author = author;
    this.cover = cover;
    this.name = name;
    this.shelfItem = shelfItem;
    this.status = status;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudStoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudStoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false gives the root the parent's layout params but returns the
    // root itself. attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cloud_store_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudStoreItemBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Lookups run in the order author, cover, name, shelfItem, status, time. Example: with cover
    // and time both absent, the message names alreBexCover, because the cover check fails first.
    missingId: {
      missingId = "alreBexAuthor";
      TextView author = (TextView) rootView.findViewById(R.id.alreBexAuthor);
      if (author == null) {
        break missingId;
      }

      missingId = "alreBexCover";
      ImageView cover = (ImageView) rootView.findViewById(R.id.alreBexCover);
      if (cover == null) {
        break missingId;
      }

      missingId = "alreBexName";
      TextView name = (TextView) rootView.findViewById(R.id.alreBexName);
      if (name == null) {
        break missingId;
      }

      // The reported name alreBexShelfItemViewCloundNote differs from the id looked up,
      // cloud_book_shelf__item_view__clound_note. When this error appears, search the layout for
      // that id, not the message text.
      missingId = "alreBexShelfItemViewCloundNote";
      ImageView shelfItem =
          (ImageView) rootView.findViewById(R.id.cloud_book_shelf__item_view__clound_note);
      if (shelfItem == null) {
        break missingId;
      }

      missingId = "alreBexStatus";
      TextView status = (TextView) rootView.findViewById(R.id.alreBexStatus);
      if (status == null) {
        break missingId;
      }

      missingId = "alreBexTime";
      TextView time = (TextView) rootView.findViewById(R.id.alreBexTime);
      if (time == null) {
        break missingId;
      }

      // All six lookups succeeded. The root must be a LinearLayout for the cast to pass.
      return new CloudStoreItemBinding((LinearLayout) rootView, author, cover, name, shelfItem,
          status, time);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
