/*
 * Exposes the download_progress layout's ProgressBar and TextView as fields next to its
 * LinearLayout root. inflate passes the new tree to bind, which finds both views or throws at the
 * first missing one before any object is created.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DownloadProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbAppDownload;

  @NonNull
  public final TextView progressValueId;

  public DownloadProgressBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbAppDownload,
      @NonNull TextView progressValueId) {
    this.rootView = rootView;
    this.pbAppDownload = pbAppDownload;
    this.progressValueId = progressValueId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadProgressBinding bind(@NonNull View rootView) {
    // Name of the first required view that is not found
    String missingId;
    // pb_app_download is checked first, so if both views are absent the message names
    // pbAppDownload only.
    missingId: {
      ProgressBar pbAppDownload = rootView.findViewById(R.id.pb_app_download);
      if (pbAppDownload == null) {
        missingId = "pbAppDownload";
        break missingId;
      }

      TextView progressValueId = rootView.findViewById(R.id.progress_value_id);
      if (progressValueId == null) {
        missingId = "progressValueId";
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even with both
      // views present.
      return new DownloadProgressBinding((LinearLayout) rootView, pbAppDownload, progressValueId);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
