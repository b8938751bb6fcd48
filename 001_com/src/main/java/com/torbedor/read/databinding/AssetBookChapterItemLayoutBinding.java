/*
 * Binds one chapter row of the asset_book_chapter_item_layout layout. The root is a
 * BottomLineLinearLayout, and bind finds a Button and a title TextView inside it. inflate creates
 * the row and hands it to bind, which checks both children before the constructor stores them. The
 * two public fields let an adapter or caller set the title and wire the button without searching
 * the tree again.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.read.R;

/**
 * A view binding for the layout file `asset_book_chapter_item_layout.xml`.
 */
public final class AssetBookChapterItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final TextView chapterTitleText;

  /**
   * assetBookChapterDown is stored as downloadButton and assetBookChapterTitle as
   * chapterTitleText.
   */
  public AssetBookChapterItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull Button assetBookChapterDown, @NonNull TextView assetBookChapterTitle) {
    this.rootView = rootView;
    this.downloadButton = assetBookChapterDown;
    this.chapterTitleText = assetBookChapterTitle;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetBookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetBookChapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the row parent-derived layout params. Only
    // attachToParent decides whether addView runs, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.asset_book_chapter_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetBookChapterItemLayoutBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept for the error message if it is missing.
    String missingView;
    // The button is looked up before the title, so a row missing both reports
    // assetBookChapterDown.
    missingId: {
      missingView = "assetBookChapterDown";
      // The generic findViewById result is cast to Button on assignment, so a view of an
      // incompatible type at this id throws ClassCastException instead of reaching the null check.
      Button assetBookChapterDown = rootView.findViewById(R.id.asset_book_chapter_down);
      if (assetBookChapterDown == null) {
        break missingId;
      }

      missingView = "assetBookChapterTitle";
      TextView assetBookChapterTitle = rootView.findViewById(R.id.asset_book_chapter_title);
      if (assetBookChapterTitle == null) {
        break missingId;
      }

      // A root that is not a BottomLineLinearLayout fails this cast even when both children exist.
      return new AssetBookChapterItemLayoutBinding((BottomLineLinearLayout) rootView,
          assetBookChapterDown, assetBookChapterTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
