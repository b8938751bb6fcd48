/*
 * Binds the skin_list_item_layout, a LinearLayout root holding a UIDownloadIconImageView, two
 * TextViews and a UIDownloadStatuTextView, to typed final fields. inflate creates the layout and
 * delegates to bind, which also accepts a view inflated elsewhere. bind resolves the four ids in
 * order and calls the constructor only after all are found, otherwise it throws naming the first
 * one not found.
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

import com.torbedor.iReader.fileDownload.UI.UIDownloadIconImageView;
import com.torbedor.iReader.fileDownload.UI.UIDownloadStatuTextView;
import com.torbedor.read.R;

public final class SkinListItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final UIDownloadIconImageView downloadItemIcon;

  @NonNull
  public final TextView downloadItemName;

  @NonNull
  public final TextView downloadItemSize;

  @NonNull
  public final UIDownloadStatuTextView downloadItemStatus;

  /**
   * Stores the four child references and the root without checking them; bind is the path that
   * passes only views it has already found.
   */
  public SkinListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull UIDownloadIconImageView downloadItemIcon, @NonNull TextView downloadItemName,
      @NonNull TextView downloadItemSize, @NonNull UIDownloadStatuTextView downloadItemStatus) {
    this.rootView = rootView;
    this.downloadItemIcon = downloadItemIcon;
    this.downloadItemName = downloadItemName;
    this.downloadItemSize = downloadItemSize;
    this.downloadItemStatus = downloadItemStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkinListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true the view is added
    // below, and then a null parent makes addView throw.
    View root = inflater.inflate(R.layout.skin_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkinListItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    String missingId;
    missingId: {
      id = R.id.download_item_icon;
      missingId = "downloadItemIcon";
      UIDownloadIconImageView downloadItemIcon = rootView.findViewById(id);
      if (downloadItemIcon == null) {
        break missingId;
      }

      // The resource id keeps a capital letter, download_item_Name, while the reported name is
      // "downloadItemName"; renaming the id in the layout means this constant must change with it.
      id = R.id.download_item_Name;
      missingId = "downloadItemName";
      TextView downloadItemName = rootView.findViewById(id);
      if (downloadItemName == null) {
        break missingId;
      }

      id = R.id.download_item_Size;
      missingId = "downloadItemSize";
      TextView downloadItemSize = rootView.findViewById(id);
      if (downloadItemSize == null) {
        break missingId;
      }

      id = R.id.download_item_Status;
      missingId = "downloadItemStatus";
      // This view must be a UIDownloadStatuTextView; a plain TextView carrying the same id passes
      // the null check but fails the assignment with ClassCastException.
      UIDownloadStatuTextView downloadItemStatus = rootView.findViewById(id);
      if (downloadItemStatus == null) {
        break missingId;
      }

      return new SkinListItemLayoutBinding((LinearLayout) rootView, downloadItemIcon,
          downloadItemName, downloadItemSize, downloadItemStatus);
    }
    // The message names only the first missing view: with download_item_icon absent it ends in
    // "downloadItemIcon" and the three text ids are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
