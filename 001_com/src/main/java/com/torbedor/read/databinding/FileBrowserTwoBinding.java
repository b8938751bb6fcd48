/*
 * Binds file_browser_two, a LinearLayout root with a FileLocalListView and a content LinearLayout.
 * bind resolves the list first and the content layout second. Whichever lookup fails first names
 * itself in the exception, so a root lacking both reports fileBrowserListId.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.local.filelocal.FileLocalListView;
import com.torbedor.read.R;

public final class FileBrowserTwoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FileLocalListView fileBrowserList;

  @NonNull
  public final LinearLayout contentLayout;

  public FileBrowserTwoBinding(@NonNull LinearLayout rootView,
      @NonNull FileLocalListView fileBrowserList, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.fileBrowserList = fileBrowserList;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileBrowserTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileBrowserTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes layout params. Attaching is done by the check below, so
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.file_browser_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileBrowserTwoBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "fileBrowserListId";
      FileLocalListView fileBrowserList =
          (FileLocalListView) rootView.findViewById(R.id.file_browser_list_id);
      if (fileBrowserList == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a wrong root type
      // surfaces as ClassCastException, not as the missing-view exception.
      return new FileBrowserTwoBinding((LinearLayout) rootView, fileBrowserList, contentLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
