/*
 * Holds typed references to the views of the chapter window layout, so callers reach them without
 * repeated lookups. Both inflate overloads end in bind, and a caller that already has an inflated
 * root can call bind directly. bind looks up each child by ID in a fixed order and throws at the
 * first one that is absent; otherwise it builds the binding in one step through the constructor.
 * The fields are final, so a binding keeps the views found at bind time.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BookDetailChapterWindowBinding implements ViewBinding {
  /**
   * Outermost view of the layout: the same object bind received, cast to FrameLayout, and the one
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ListView chapterList;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  @NonNull
  public final FrameLayout loadingProgressContainer;

  @NonNull
  public final LinearLayout netErrorContainer;

  @NonNull
  public final TextView netErrorTv;

  /**
   * Only stores references and runs no lookups or checks, so a caller that skips bind must supply
   * matching views itself.
   */
  public BookDetailChapterWindowBinding(@NonNull FrameLayout root, @NonNull ListView chapterList,
      @NonNull MaterialProgressBar loadingProgress, @NonNull FrameLayout loadingProgressContainer,
      @NonNull LinearLayout netErrorContainer, @NonNull TextView netErrorTv) {
    this.root = root;
    this.chapterList = chapterList;
    this.loadingProgress = loadingProgress;
    this.loadingProgressContainer = loadingProgressContainer;
    this.netErrorContainer = netErrorContainer;
    this.netErrorTv = netErrorTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BookDetailChapterWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailChapterWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only supplies layout params built from
    // the root's layout attributes, and attaching happens separately below.
    View root = inflater.inflate(R.layout.book_detail_chapter_window, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailChapterWindowBinding bind(@NonNull View rootView) {
    // Each lookup records the name of its view so that a missing one can be reported.
    String missingId;
    // Breaking out of this labeled block skips the return and reaches the throw, so only the first
    // absent view is named. For example, if R.id.loading_progress is absent, the message ends in
    // "loadingProgress" and the later three lookups never run.
    missingId: {
      missingId = "bookDetailChapterListview";
      ListView chapterList = rootView.findViewById(R.id.book_detail_chapter_listview);
      if (chapterList == null) {
        break missingId;
      }

      missingId = "loadingProgress";
      MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
      if (loadingProgress == null) {
        break missingId;
      }

      missingId = "loadingProgressFl";
      FrameLayout loadingProgressContainer = rootView.findViewById(R.id.loading_progress_fl);
      if (loadingProgressContainer == null) {
        break missingId;
      }

      missingId = "netErrorContainer";
      LinearLayout netErrorContainer = rootView.findViewById(R.id.net_error_container);
      if (netErrorContainer == null) {
        break missingId;
      }

      missingId = "netErrorTv";
      TextView netErrorTv = rootView.findViewById(R.id.net_error_tv);
      if (netErrorTv == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout; any other type throws ClassCastException here, even
      // after every child was found.
      return new BookDetailChapterWindowBinding((FrameLayout) rootView, chapterList, loadingProgress,
          loadingProgressContainer, netErrorContainer, netErrorTv);
    }
    // Reached only through a break, and missingId then holds the name assigned just before the
    // failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
