/*
 * Gives typed access to the plugin_list_apk_download_manager layout: its shadowed root, the
 * apkList expandable list, the downloadTaskIsNone container and the title bar. Both inflate
 * overloads end in bind, which looks up each child by ID in a fixed order and either builds the
 * binding or throws, naming the first view it could not find. The one-argument inflate passes a
 * null parent and no attachment, so the root comes back detached.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class PluginListApkDownloadManagerBinding implements ViewBinding {
  @NonNull
  public final ZYShadowBottomLinearLayout rootView;

  @NonNull
  public final ExpandableListView apkList;

  @NonNull
  public final LinearLayout downloadTaskIsNone;

  @NonNull
  public final ZYTitleBar publicTitle;

  public PluginListApkDownloadManagerBinding(@NonNull ZYShadowBottomLinearLayout rootView,
      @NonNull ExpandableListView apkList, @NonNull LinearLayout downloadTaskIsNone,
      @NonNull ZYTitleBar publicTitle) {
    this.rootView = rootView;
    this.apkList = apkList;
    this.downloadTaskIsNone = downloadTaskIsNone;
    this.publicTitle = publicTitle;
  }

  @Override
  @NonNull
  public ZYShadowBottomLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginListApkDownloadManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PluginListApkDownloadManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the inflated root and not the parent;
    // attaching, when asked for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.plugin_list_apk_download_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PluginListApkDownloadManagerBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Each failed lookup breaks out of this labeled block to the throw, so only a run where all
    // three views are found reaches the return.
    missingId: {
      missingId = "apkList";
      ExpandableListView apkList = rootView.findViewById(R.id.apkList);
      if (apkList == null) {
        break missingId;
      }

      missingId = "downloadTaskIsNone";
      LinearLayout downloadTaskIsNone = rootView.findViewById(R.id.download_task_is_none);
      if (downloadTaskIsNone == null) {
        break missingId;
      }

      missingId = "publicTitle";
      ZYTitleBar publicTitle = rootView.findViewById(R.id.public_title);
      if (publicTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ZYShadowBottomLinearLayout; any other root
      // type fails here with ClassCastException instead of the missing-view message.
      return new PluginListApkDownloadManagerBinding((ZYShadowBottomLinearLayout) rootView, apkList,
          downloadTaskIsNone, publicTitle);
    }
    // If apkList is found but download_task_is_none is not, missingId still holds
    // "downloadTaskIsNone" and the message ends with that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
