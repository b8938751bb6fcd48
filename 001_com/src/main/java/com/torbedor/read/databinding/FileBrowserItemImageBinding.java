/*
 * Binds the views of the file_browser_item_image layout: a LinearLayout root with a compound
 * button, a LocalIconImageView, and two text views for an image's name and type. inflate builds
 * the layout and hands its root to bind. bind resolves the four children by id in order and either
 * returns a fully populated binding or throws, naming the first one missing.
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

import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

public final class FileBrowserItemImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CompoundButton_EX defaultCompoundButton;

  @NonNull
  public final LocalIconImageView icon;

  @NonNull
  public final TextView imageNameText;

  @NonNull
  public final TextView imageType;

  public FileBrowserItemImageBinding(@NonNull LinearLayout rootView,
      @NonNull CompoundButton_EX defaultCompoundButton, @NonNull LocalIconImageView icon,
      @NonNull TextView imageNameText, @NonNull TextView imageType) {
    this.rootView = rootView;
    this.defaultCompoundButton = defaultCompoundButton;
    this.icon = icon;
    this.imageNameText = imageNameText;
    this.imageType = imageType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true the view is added
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.file_browser_item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserItemImageBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup first records its label. The label for the compound button is spelled
    // defualtCompoundButton, following the id it looks up, so that spelling is what appears in the
    // error. If the icon and both text views are missing, only icon is reported, because checking
    // stops at the first null.
    missingId: {
      missingId = "defualtCompoundButton";
      CompoundButton_EX defaultCompoundButton =
          (CompoundButton_EX) rootView.findViewById(R.id.defualt_compoundButton);
      if (defaultCompoundButton == null) {
        break missingId;
      }

      missingId = "icon";
      LocalIconImageView icon = (LocalIconImageView) rootView.findViewById(R.id.icon);
      if (icon == null) {
        break missingId;
      }

      missingId = "imageNameT";
      TextView imageNameText = (TextView) rootView.findViewById(R.id.image_name_t);
      if (imageNameText == null) {
        break missingId;
      }

      missingId = "imageType";
      TextView imageType = (TextView) rootView.findViewById(R.id.image_type);
      if (imageType == null) {
        break missingId;
      }

      return new FileBrowserItemImageBinding((LinearLayout) rootView, defaultCompoundButton, icon,
          imageNameText, imageType);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
