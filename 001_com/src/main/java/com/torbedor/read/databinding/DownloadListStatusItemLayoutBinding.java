/*
 * Connects the download_list_status_item_layout layout to code through typed fields for its root,
 * icon, name, size and status views. Inflation and binding are separate steps: inflate always ends
 * in bind, and bind also accepts an already inflated tree, resolving all four views or throwing
 * with the first missing field name.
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

import com.torbedor.iReader.fileDownload.UI.UIDownloadStatuTextView;
import com.torbedor.read.R;

public final class DownloadListStatusItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView downloadItemIcon;

  @NonNull
  public final TextView downloadItemName;

  @NonNull
  public final TextView downloadItemSize;

  @NonNull
  public final UIDownloadStatuTextView downloadItemStatus;

  public DownloadListStatusItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView downloadItemIcon, @NonNull TextView downloadItemName,
      @NonNull TextView downloadItemSize, @NonNull UIDownloadStatuTextView downloadItemStatus) {
    this.rootView = rootView;
    this.downloadItemIcon = downloadItemIcon;
    this.downloadItemName = downloadItemName;
    this.downloadItemSize = downloadItemSize;
    this.downloadItemStatus = downloadItemStatus;
  }

  /**
   * Returns the root given to the constructor as a LinearLayout rather than a plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadListStatusItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadListStatusItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent only supplies layout parameters; a caller
    // passing attachToParent true with a null parent gets a NullPointerException from addView.
    View root = inflater.inflate(R.layout.download_list_status_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadListStatusItemLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that is not found
    String missingId;
    // Breaking out of the labelled block jumps straight to the throw with missingId set, so no
    // partial binding is built. For example, a layout lacking download_item_Icon fails on the
    // first lookup and names downloadItemIcon.
    missingId: {
      ImageView downloadItemIcon = rootView.findViewById(R.id.download_item_Icon);
      if (downloadItemIcon == null) {
        missingId = "downloadItemIcon";
        break missingId;
      }

      TextView downloadItemName = rootView.findViewById(R.id.download_item_Name);
      if (downloadItemName == null) {
        missingId = "downloadItemName";
        break missingId;
      }

      TextView downloadItemSize = rootView.findViewById(R.id.download_item_Size);
      if (downloadItemSize == null) {
        missingId = "downloadItemSize";
        break missingId;
      }

      UIDownloadStatuTextView downloadItemStatus = rootView.findViewById(R.id.download_item_Status);
      if (downloadItemStatus == null) {
        missingId = "downloadItemStatus";
        break missingId;
      }

      // Only runs when every lookup returned a view; the root must also be a LinearLayout, or the
      // cast throws ClassCastException.
      return new DownloadListStatusItemLayoutBinding((LinearLayout) rootView, downloadItemIcon,
          downloadItemName, downloadItemSize, downloadItemStatus);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
