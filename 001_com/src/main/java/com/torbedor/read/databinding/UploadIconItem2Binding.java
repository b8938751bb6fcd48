/*
 * Binds the upload_icon_item2 layout, a RelativeLayout root holding an ImageView and an inner
 * RelativeLayout. inflate builds the layout and passes its root to bind, which finds both children
 * by id and throws NullPointerException naming the first one absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class UploadIconItem2Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView uploadIconItemImage;

  @NonNull
  public final RelativeLayout uploadIconItemRl;

  public UploadIconItem2Binding(@NonNull RelativeLayout root, @NonNull ImageView uploadIconItemImage,
      @NonNull RelativeLayout uploadIconItemRl) {
    this.root = root;
    this.uploadIconItemImage = uploadIconItemImage;
    this.uploadIconItemRl = uploadIconItemRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static UploadIconItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadIconItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the item root is returned, not parent; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.upload_icon_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadIconItem2Binding bind(@NonNull View rootView) {
    int id;
    // Name of the first view that is not found, used in the exception message.
    String missingId;
    // The image is checked before the inner layout, so when both are absent only
    // "uploadIconItemImage" appears in the message.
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

      // The cast requires the layout root to be a RelativeLayout; the root itself is not looked up
      // by id.
      return new UploadIconItem2Binding((RelativeLayout) rootView, uploadIconItemImage,
          uploadIconItemRl);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
