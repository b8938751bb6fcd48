/*
 * Wraps the view tree of file_browser_faster: a LinearLayout root holding a nested LinearLayout
 * and two TextViews. inflate creates the tree from the resource and hands it to bind. bind
 * resolves file_local_head_fast, local_back and local_path in that order and returns the binding,
 * or throws NullPointerException naming the first one not found.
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

import com.torbedor.read.R;

public final class FileBrowserFasterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under file_local_head_fast; if the layout root carries that ID, findViewById returns the
   * root, making this field the same object as rootView.
   */
  @NonNull
  public final LinearLayout headFast;

  @NonNull
  public final TextView localBack;

  @NonNull
  public final TextView localPath;

  public FileBrowserFasterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headFast,
      @NonNull TextView localBack, @NonNull TextView localPath) {
    this.rootView = rootView;
    this.headFast = headFast;
    this.localBack = localBack;
    this.localPath = localPath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserFasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserFasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; the returned view is the layout root, which is
    // attached by hand when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.file_browser_faster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserFasterBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is missing.
    String missingId;
    missingId: {
      id = R.id.file_local_head_fast;
      LinearLayout headFast = rootView.findViewById(id);
      if (headFast == null) {
        missingId = "fileLocalHeadFast";
        break missingId;
      }

      id = R.id.local_back;
      TextView localBack = rootView.findViewById(id);
      if (localBack == null) {
        missingId = "localBack";
        break missingId;
      }

      id = R.id.local_path;
      TextView localPath = rootView.findViewById(id);
      if (localPath == null) {
        missingId = "localPath";
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new FileBrowserFasterBinding((LinearLayout) rootView, headFast, localBack, localPath);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
