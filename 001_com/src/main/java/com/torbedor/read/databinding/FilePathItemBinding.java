/*
 * Binds file_path_item, a LinearLayout row holding an ImageView and a TextView. inflate creates
 * the row, attaches it to parent only when asked, and passes its root to bind. bind resolves the
 * image and then the text by id.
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

public final class FilePathItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView pathItemImage;

  @NonNull
  public final TextView pathItemText;

  public FilePathItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView pathItemImage,
      @NonNull TextView pathItemText) {
    this.rootView = rootView;
    this.pathItemImage = pathItemImage;
    this.pathItemText = pathItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePathItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePathItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the view is added by hand below rather
    // than by the inflater.
    View root = inflater.inflate(R.layout.file_path_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilePathItemBinding bind(@NonNull View rootView) {
    String missingId;
    // The image is checked before the text, so a row missing both reports pathItemImg. That label
    // follows the id path_item_img rather than the field name pathItemImage.
    missingId: {
      missingId = "pathItemImg";
      ImageView pathItemImage = (ImageView) rootView.findViewById(R.id.path_item_img);
      if (pathItemImage == null) {
        break missingId;
      }

      missingId = "pathItemText";
      TextView pathItemText = (TextView) rootView.findViewById(R.id.path_item_text);
      if (pathItemText == null) {
        break missingId;
      }

      return new FilePathItemBinding((LinearLayout) rootView, pathItemImage, pathItemText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
