/*
 * Binds the book_detail_cartoon_fragment layout, exposing a MaterialProgressBar and a
 * ZoomImageView under a FrameLayout root. inflate builds the view tree from the layout resource
 * and hands it to bind. bind can also be called on a view inflated elsewhere, and either way the
 * root must be a FrameLayout holding both ids or no binding is made.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

public final class BookDetailCartoonFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  @NonNull
  public final ZoomImageView zoomImageview;

  public BookDetailCartoonFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialProgressBar loadingProgress, @NonNull ZoomImageView zoomImageview) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.zoomImageview = zoomImageview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailCartoonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailCartoonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, not parent; addView then
    // attaches it only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.book_detail_cartoon_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailCartoonFragmentBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found.
    String missingId;
    // loading_progress must exist before zoom_imageview is looked up; a missing progress bar
    // yields "Missing required view with ID: loadingProgress" without the image view being
    // searched.
    MaterialProgressBar loadingProgress =
        (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
    if (loadingProgress != null) {
      ZoomImageView zoomImageview = (ZoomImageView) rootView.findViewById(R.id.zoom_imageview);
      if (zoomImageview != null) {
        // rootView itself, not a child, becomes the root field, so a root of another type fails
        // here with ClassCastException.
        return new BookDetailCartoonFragmentBinding((FrameLayout) rootView, loadingProgress,
            zoomImageview);
      }
      missingId = "zoomImageview";
    } else {
      missingId = "loadingProgress";
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
