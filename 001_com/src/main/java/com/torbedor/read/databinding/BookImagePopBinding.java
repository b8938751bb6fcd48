/*
 * Holds the views of the image popup: a FrameLayout root containing a PinchImageView, a download
 * ImageView, a RelativeLayout for sharing and a share ImageView. inflate builds the tree from the
 * layout resource and hands it to bind. bind looks up the four children in order: image, download
 * button, share layout, share button. It returns the holder only when all four exist, and
 * otherwise throws a NullPointerException naming the first one that was not found.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.read.R;

public final class BookImagePopBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PinchImageView image;

  @NonNull
  public final ImageView download;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final ImageView share;

  public BookImagePopBinding(@NonNull FrameLayout rootView, @NonNull PinchImageView image,
      @NonNull ImageView download, @NonNull RelativeLayout shareLayout, @NonNull ImageView share) {
    this.rootView = rootView;
    this.image = image;
    this.download = download;
    this.shareLayout = shareLayout;
    this.share = share;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookImagePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookImagePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout params; the popup is added to it below just when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.book_image_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookImagePopBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      // The id and its name are recorded before each lookup, so if the image is present but the
      // download button is not, the message ends with "download".
      id = R.id.book_image;
      missingName = "bookImage";
      PinchImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.download;
      missingName = "download";
      ImageView download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.llShare;
      missingName = "llShare";
      // The share layout is checked before the share button, so when both are absent the exception
      // reports "llShare".
      RelativeLayout shareLayout = rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.share;
      missingName = "share";
      ImageView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes the cast throw a
      // ClassCastException.
      return new BookImagePopBinding((FrameLayout) rootView, image, download, shareLayout, share);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
