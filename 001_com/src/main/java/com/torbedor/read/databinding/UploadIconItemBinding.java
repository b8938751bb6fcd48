/*
 * Binds the upload_icon_item layout: a RelativeLayout root with an ImageView, an inner
 * RelativeLayout and two text views. It looks up upload_icon_item_image and upload_icon_item_rl,
 * the same ids UploadIconItem2Binding uses, and adds upload_icon_item_text and
 * upload_icon_item_text2. inflate builds the layout and hands its root to bind, which checks the
 * four ids in order and throws naming the first one absent.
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

public final class UploadIconItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView uploadIconItemImage;

  @NonNull
  public final RelativeLayout uploadIconItemRl;

  @NonNull
  public final TextView uploadIconItemText;

  @NonNull
  public final TextView uploadIconItemText2;

  public UploadIconItemBinding(@NonNull RelativeLayout root, @NonNull ImageView uploadIconItemImage,
      @NonNull RelativeLayout uploadIconItemRl, @NonNull TextView uploadIconItemText,
      @NonNull TextView uploadIconItemText2) {
    this.root = root;
    this.uploadIconItemImage = uploadIconItemImage;
    this.uploadIconItemRl = uploadIconItemRl;
    this.uploadIconItemText = uploadIconItemText;
    this.uploadIconItemText2 = uploadIconItemText2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static UploadIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this item's root; with attachToParent true
    // a null parent makes addView throw.
    View root = inflater.inflate(R.layout.upload_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadIconItemBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first view that is not found, used in the exception message.
    String missingId;
    // Lookup order decides the message: image, inner layout, first text, second text, so with the
    // two text views both absent only "uploadIconItemText" is named.
    missingId: {
      id = R.id.upload_icon_item_image;
      missingId = "uploadIconItemImage";
      ImageView uploadIconItemImage = rootView.findViewById(id);
      if (uploadIconItemImage == null) {
        break missingId;
      }

      id = R.id.upload_icon_item_rl;
      missingId = "uploadIconItemRl";
      RelativeLayout uploadIconItemRl = rootView.findViewById(id);
      if (uploadIconItemRl == null) {
        break missingId;
      }

      id = R.id.upload_icon_item_text;
      missingId = "uploadIconItemText";
      TextView uploadIconItemText = rootView.findViewById(id);
      if (uploadIconItemText == null) {
        break missingId;
      }

      id = R.id.upload_icon_item_text2;
      missingId = "uploadIconItemText2";
      TextView uploadIconItemText2 = rootView.findViewById(id);
      if (uploadIconItemText2 == null) {
        break missingId;
      }

      // The root is cast, not found by id, so it must be a RelativeLayout or a ClassCastException
      // follows.
      return new UploadIconItemBinding((RelativeLayout) rootView, uploadIconItemImage,
          uploadIconItemRl, uploadIconItemText, uploadIconItemText2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
