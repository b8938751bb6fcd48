/*
 * Wraps the file_browser_label_layout layout, whose LinearLayout root holds a single TextView with
 * id file_list_label_text. inflate creates the layout, optionally adds it to a parent, and passes
 * the root to bind, which either finds that text view or throws.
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

public final class FileBrowserLabelLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView fileListLabelText;

  public FileBrowserLabelLayoutBinding(@NonNull LinearLayout rootView,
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
  public static FileBrowserLabelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserLabelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView throws. With a parent given and
    // attachToParent false, the parent only supplies layout params.
    View root = inflater.inflate(R.layout.file_browser_label_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserLabelLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "fileListLabelText";
      TextView fileListLabelText = (TextView) rootView.findViewById(R.id.file_list_label_text);
      if (fileListLabelText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. The text view may sit anywhere
      // below it, since findViewById searches the whole subtree.
      return new FileBrowserLabelLayoutBinding((LinearLayout) rootView, fileListLabelText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
