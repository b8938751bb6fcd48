/*
 * Same shape as the label binding, but for file_browser_label_layout_index: a LinearLayout root
 * and one TextView found under the same id, file_list_label_text. Because the id is shared, bind
 * accepts a root from either label layout as long as it is a LinearLayout; the result type only
 * records which class's bind or inflate was called.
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

public final class FileBrowserLabelLayoutIndexBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView fileListLabelText;

  public FileBrowserLabelLayoutIndexBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fileListLabelText) {
    this.rootView = rootView;
    this.fileListLabelText = fileListLabelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserLabelLayoutIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserLabelLayoutIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so bind receives the inflated root and
    // not the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.file_browser_label_layout_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserLabelLayoutIndexBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "fileListLabelText";
      TextView fileListLabelText = (TextView) rootView.findViewById(R.id.file_list_label_text);
      if (fileListLabelText == null) {
        break missingId;
      }

      return new FileBrowserLabelLayoutIndexBinding((LinearLayout) rootView, fileListLabelText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
