/*
 * Holds the views of the loading layout: a FrameLayout root with a LinearLayout for chapter-load
 * errors, a MaterialProgressBar and a network-error TextView. inflate builds the tree from the
 * layout resource and calls bind. bind checks three ids in a fixed order and returns the holder
 * only when all three are found. If a lookup fails, it throws a NullPointerException whose message
 * names the first missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BookDetailLoadingLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout chapterLoadError;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  @NonNull
  public final TextView netErrorText;

  public BookDetailLoadingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout chapterLoadError, @NonNull MaterialProgressBar loadingProgress,
      @NonNull TextView netErrorText) {
    this.rootView = rootView;
    this.chapterLoadError = chapterLoadError;
    this.loadingProgress = loadingProgress;
    this.netErrorText = netErrorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; attachment happens below and
    // only on request.
    View root = inflater.inflate(R.layout.book_detail_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailLoadingLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      // The checks run in this order: error container, progress bar, error text. For example, with
      // only the error text missing, the message ends with "netErrorTv".
      id = R.id.book_detail_chapter_load_error;
      missingName = "bookDetailChapterLoadError";
      LinearLayout chapterLoadError = rootView.findViewById(id);
      if (chapterLoadError == null) {
        break missingId;
      }

      // This is the same loading_progress id that BookDetailListFooterBinding uses, looked up here
      // within this layout's own tree.
      id = R.id.loading_progress;
      missingName = "loadingProgress";
      MaterialProgressBar loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.net_error_tv;
      missingName = "netErrorTv";
      TextView netErrorText = rootView.findViewById(id);
      if (netErrorText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws a ClassCastException.
      return new BookDetailLoadingLayoutBinding((FrameLayout) rootView, chapterLoadError,
          loadingProgress, netErrorText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
