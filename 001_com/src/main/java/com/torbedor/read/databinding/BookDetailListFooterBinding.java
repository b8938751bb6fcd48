/*
 * Holds the views of the list footer, a FrameLayout root containing a network-error TextView and a
 * MaterialProgressBar. inflate creates the footer from the layout resource and then calls bind.
 * bind finds the error text first and the progress bar second. If either lookup fails, it throws a
 * NullPointerException naming the missing view, so the error text is reported even when both views
 * are absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BookDetailListFooterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView netError;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  public BookDetailListFooterBinding(@NonNull FrameLayout rootView, @NonNull TextView netError,
      @NonNull MaterialProgressBar loadingProgress) {
    this.rootView = rootView;
    this.netError = netError;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params, but the footer is attached only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.book_detail_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailListFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    missingId: {
      // The id and its name are set before each lookup, so a break at any check leaves missingName
      // matching the view that was not found.
      id = R.id.loading_net_error;
      missingName = "loadingNetError";
      TextView netError = rootView.findViewById(id);
      if (netError == null) {
        break missingId;
      }

      // BookDetailLoadingLayoutBinding looks up a progress bar by this same loading_progress id,
      // but in a different layout.
      id = R.id.loading_progress;
      missingName = "loadingProgress";
      MaterialProgressBar loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes the cast throw a
      // ClassCastException.
      return new BookDetailListFooterBinding((FrameLayout) rootView, netError, loadingProgress);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
