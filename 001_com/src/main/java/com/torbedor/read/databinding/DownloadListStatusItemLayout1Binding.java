/*
 * Wraps the download_list_status_item_layout1 layout in a binding object. inflate builds the view
 * tree and hands it to bind, which resolves the icon, name, size and status views by the same four
 * IDs the other download item bindings use and throws if any is absent. The constructor just
 * stores the results in public final fields.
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

public final class DownloadListStatusItemLayout1Binding implements ViewBinding {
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

  /**
   * Keeps references only; no lookup or null check happens here, and bind is the caller that
   * guarantees every view was found.
   */
  public DownloadListStatusItemLayout1Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView downloadItemIcon, @NonNull TextView downloadItemName,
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
  public static DownloadListStatusItemLayout1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadListStatusItemLayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned View as this layout's root; if
    // attachToParent is true, the next line adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.download_list_status_item_layout1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadListStatusItemLayout1Binding bind(@NonNull View rootView) {
    // Name of the first required view that is not found
    String missingId;
    // Checks stop at the first null in field order: if download_item_Name and download_item_Status
    // were both absent, the message would name only downloadItemName.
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

      // A root that is not a LinearLayout fails this cast with ClassCastException, but only after
      // all four lookups succeed.
      return new DownloadListStatusItemLayout1Binding((LinearLayout) rootView, downloadItemIcon,
          downloadItemName, downloadItemSize, downloadItemStatus);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
