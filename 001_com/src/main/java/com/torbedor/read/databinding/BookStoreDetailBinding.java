/*
 * Binds the book detail layout, whose FrameLayout root holds eleven required views: three image
 * views, a pager, a title view, a download status button, a tag container, a progress bar with its
 * frame, and an error frame with its text. The inflate overloads create the tree and pass it to
 * bind. bind checks each id in a fixed order and throws on the first one absent, so a returned
 * binding always has every field set.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailTitleView;
import com.torbedor.iReader.nativeBookStore.ui.view.DownloadStatusButton;
import com.torbedor.iReader.nativeBookStore.ui.view.TagChildLinearLayout;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class BookStoreDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the bound view cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final ZYViewPager bookDetailContentViewpager;

  @NonNull
  public final DownloadStatusButton bookDetailReadNow;

  @NonNull
  public final BookDetailTitleView bookDetailTitleContainer;

  @NonNull
  public final TagChildLinearLayout bottomBtnContainer;

  @NonNull
  public final MaterialProgressBar loadingProgress;

  @NonNull
  public final FrameLayout loadingProgressFl;

  @NonNull
  public final FrameLayout netErrorContainer;

  @NonNull
  public final TextView netErrorTv;

  @NonNull
  public final ImageView searchView;

  @NonNull
  public final ImageView toShelfView;

  /**
   * Takes the twelve views positionally in the order bind looks them up, root first. Swapping two
   * arguments of the same type, such as the three ImageViews, still compiles, so callers must keep
   * that order.
   */
  public BookStoreDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageView backView,
      @NonNull ZYViewPager bookDetailContentViewpager,
      @NonNull DownloadStatusButton bookDetailReadNow,
      @NonNull BookDetailTitleView bookDetailTitleContainer,
      @NonNull TagChildLinearLayout bottomBtnContainer,
      @NonNull MaterialProgressBar loadingProgress, @NonNull FrameLayout loadingProgressFl,
      @NonNull FrameLayout netErrorContainer, @NonNull TextView netErrorTv,
      @NonNull ImageView searchView, @NonNull ImageView toShelfView) {
    this.rootView = rootView;
    this.backView = backView;
    this.bookDetailContentViewpager = bookDetailContentViewpager;
    this.bookDetailReadNow = bookDetailReadNow;
    this.bookDetailTitleContainer = bookDetailTitleContainer;
    this.bottomBtnContainer = bottomBtnContainer;
    this.loadingProgress = loadingProgress;
    this.loadingProgressFl = loadingProgressFl;
    this.netErrorContainer = netErrorContainer;
    this.netErrorTv = netErrorTv;
    this.searchView = searchView;
    this.toShelfView = toShelfView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached, and the root's layout_ attributes lack a
    // container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params for the parent's type. The
    // manual addView that follows requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.book_store_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreDetailBinding bind(@NonNull View rootView) {
    String missingId;
    // The stored name is the field name, not the XML id. For example, a missing to_shelf_view
    // produces "Missing required view with ID: toShelfView".
    missingId: {
      missingId = "backView";
      // The lookups do not depend on each other. Their order only decides which missing view is
      // reported, starting with backView and ending with toShelfView.
      ImageView backView = rootView.findViewById(R.id.back_view);
      if (backView == null) {
        break missingId;
      }

      missingId = "bookDetailContentViewpager";
      ZYViewPager bookDetailContentViewpager = rootView.findViewById(R.id.book_detail_content_viewpager);
      if (bookDetailContentViewpager == null) {
        break missingId;
      }

      missingId = "bookDetailReadNow";
      DownloadStatusButton bookDetailReadNow = rootView.findViewById(R.id.book_detail_read_now);
      if (bookDetailReadNow == null) {
        break missingId;
      }

      missingId = "bookDetailTitleContainer";
      BookDetailTitleView bookDetailTitleContainer = rootView.findViewById(R.id.book_detail_title_container);
      if (bookDetailTitleContainer == null) {
        break missingId;
      }

      missingId = "bottomBtnContainer";
      TagChildLinearLayout bottomBtnContainer = rootView.findViewById(R.id.bottom_btn_container);
      if (bottomBtnContainer == null) {
        break missingId;
      }

      missingId = "loadingProgress";
      // loadingProgress and its frame loadingProgressFl are looked up separately, so each id must
      // be present on its own.
      MaterialProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
      if (loadingProgress == null) {
        break missingId;
      }

      missingId = "loadingProgressFl";
      FrameLayout loadingProgressFl = rootView.findViewById(R.id.loading_progress_fl);
      if (loadingProgressFl == null) {
        break missingId;
      }

      missingId = "netErrorContainer";
      // netErrorContainer and netErrorTv are likewise separate lookups, and both are required.
      FrameLayout netErrorContainer = rootView.findViewById(R.id.net_error_container);
      if (netErrorContainer == null) {
        break missingId;
      }

      missingId = "netErrorTv";
      TextView netErrorTv = rootView.findViewById(R.id.net_error_tv);
      if (netErrorTv == null) {
        break missingId;
      }

      missingId = "searchView";
      ImageView searchView = rootView.findViewById(R.id.search_view);
      if (searchView == null) {
        break missingId;
      }

      missingId = "toShelfView";
      ImageView toShelfView = rootView.findViewById(R.id.to_shelf_view);
      if (toShelfView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all eleven
      // lookups succeed.
      return new BookStoreDetailBinding((FrameLayout) rootView, backView, bookDetailContentViewpager,
          bookDetailReadNow, bookDetailTitleContainer, bottomBtnContainer, loadingProgress,
          loadingProgressFl, netErrorContainer, netErrorTv, searchView, toShelfView);
    }
    // Reached only through a break, so a partly found layout never produces a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
