/*
 * Binds the download_list_status_item_dialog_layout layout: inflate creates the view tree, bind
 * resolves an icon, two text views and a UIDownloadStatuTextView beneath its root, and the
 * constructor keeps them in public final fields. A missing view stops binding with a
 * NullPointerException instead of leaving a null field behind.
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

public final class DownloadListStatusItemDialogLayoutBinding implements ViewBinding {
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

  public DownloadListStatusItemDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView downloadItemIcon, @NonNull TextView downloadItemName,
      @NonNull TextView downloadItemSize, @NonNull UIDownloadStatuTextView downloadItemStatus) {
    this.rootView = rootView;
    this.downloadItemIcon = downloadItemIcon;
    this.downloadItemName = downloadItemName;
    this.downloadItemSize = downloadItemSize;
    this.downloadItemStatus = downloadItemStatus;
  }

  /**
   * Returns the LinearLayout root, a narrower type than the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadListStatusItemDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only lends layout parameters, because inflation never attaches; attachToParent then
   * adds the root itself, so a true flag needs a non-null parent.
   */
  @NonNull
  public static DownloadListStatusItemDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_list_status_item_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadListStatusItemDialogLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that is not found
    String missingId;
    // Each lookup also matches the root itself and searches its descendants. The first null sets
    // missingId and skips the remaining lookups, so only one missing view is ever named.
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

      // The root is cast only after all four views are found, so a non-LinearLayout root with all
      // IDs present fails with ClassCastException here.
      return new DownloadListStatusItemDialogLayoutBinding((LinearLayout) rootView, downloadItemIcon,
          downloadItemName, downloadItemSize, downloadItemStatus);
    }
    // The message carries the field name; for example, a missing download_item_Size yields
    // "Missing required view with ID: downloadItemSize".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
