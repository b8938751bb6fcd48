/*
 * Gives typed access to the views of bookshelf_pull_active_layout: a FrameLayout root holding a
 * BannerLayout, a header frame, and a recommendation panel with cover, close icon, book name,
 * content and hit labels, plus a start-reading row with its label. Both inflate overloads create
 * the tree and end in bind. bind runs ten ID lookups in a fixed order and either builds the holder
 * or throws on the first absent view. All fields are final, so a binding reflects the tree as it
 * was at bind time.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.read.R;

public final class BookshelfPullActiveLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BannerLayout activeContent;

  /**
   * Found under cl_bookshelf_recommend and reported as clBookshelfRecommend if absent, so the
   * error text and the field name differ.
   */
  @NonNull
  public final ConstraintLayout bookshelfRecommend;

  /**
   * Looked up as fl_bookshelf_header; the field drops the fl_bookshelf_ part of that ID.
   */
  @NonNull
  public final FrameLayout header;

  @NonNull
  public final AppCompatImageView recommendClose;

  @NonNull
  public final ShapeableImageView recommendCover;

  @NonNull
  public final LinearLayout startReadingBtn;

  @NonNull
  public final TextView recommendBookName;

  @NonNull
  public final TextView recommendContent;

  @NonNull
  public final TextView recommendHit;

  /**
   * The label found under tv_start_reading_btn, kept apart from the startReadingBtn container
   * found under ll_start_reading_btn.
   */
  @NonNull
  public final TextView startReadingBtnText;

  /**
   * Stores the given views without checking them. bind only reaches this call once every lookup
   * has succeeded, while a direct caller takes on the non-null contract itself.
   */
  public BookshelfPullActiveLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull BannerLayout activeContent, @NonNull ConstraintLayout bookshelfRecommend,
      @NonNull FrameLayout header, @NonNull AppCompatImageView recommendClose,
      @NonNull ShapeableImageView recommendCover, @NonNull LinearLayout startReadingBtn,
      @NonNull TextView recommendBookName, @NonNull TextView recommendContent,
      @NonNull TextView recommendHit, @NonNull TextView startReadingBtnText) {
    this.rootView = rootView;
    this.activeContent = activeContent;
    this.bookshelfRecommend = bookshelfRecommend;
    this.header = header;
    this.recommendClose = recommendClose;
    this.recommendCover = recommendCover;
    this.startReadingBtn = startReadingBtn;
    this.recommendBookName = recommendBookName;
    this.recommendContent = recommendContent;
    this.recommendHit = recommendHit;
    this.startReadingBtnText = startReadingBtnText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfPullActiveLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build LayoutParams from, so layout
    // attributes on the root are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfPullActiveLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to produce the root's layout params here. Attaching happens separately
    // below, which keeps a non-null parent with attachToParent false from adding the view.
    View root = inflater.inflate(R.layout.bookshelf_pull_active_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfPullActiveLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its field name.
    int id;
    String missingId;
    // missingId is the camel-cased resource ID, not always the field name. For example,
    // cl_bookshelf_recommend is reported as clBookshelfRecommend although the field is
    // bookshelfRecommend.
    missingId: {
      id = R.id.active_content;
      missingId = "activeContent";
      // findViewById checks rootView itself and then its descendants, and casts the result to the
      // declared type. A view of another class under this ID therefore raises ClassCastException
      // rather than giving null.
      BannerLayout activeContent = rootView.findViewById(id);
      if (activeContent == null) {
        break missingId;
      }

      id = R.id.cl_bookshelf_recommend;
      missingId = "clBookshelfRecommend";
      ConstraintLayout bookshelfRecommend = rootView.findViewById(id);
      if (bookshelfRecommend == null) {
        break missingId;
      }

      id = R.id.fl_bookshelf_header;
      missingId = "flBookshelfHeader";
      FrameLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_recommend_close;
      missingId = "ivRecommendClose";
      AppCompatImageView recommendClose = rootView.findViewById(id);
      if (recommendClose == null) {
        break missingId;
      }

      id = R.id.iv_recommend_cover;
      missingId = "ivRecommendCover";
      ShapeableImageView recommendCover = rootView.findViewById(id);
      if (recommendCover == null) {
        break missingId;
      }

      id = R.id.ll_start_reading_btn;
      missingId = "llStartReadingBtn";
      LinearLayout startReadingBtn = rootView.findViewById(id);
      if (startReadingBtn == null) {
        break missingId;
      }

      id = R.id.tv_recommend_book_name;
      missingId = "tvRecommendBookName";
      TextView recommendBookName = rootView.findViewById(id);
      if (recommendBookName == null) {
        break missingId;
      }

      id = R.id.tv_recommend_content;
      missingId = "tvRecommendContent";
      TextView recommendContent = rootView.findViewById(id);
      if (recommendContent == null) {
        break missingId;
      }

      id = R.id.tv_recommend_hit;
      missingId = "tvRecommendHit";
      TextView recommendHit = rootView.findViewById(id);
      if (recommendHit == null) {
        break missingId;
      }

      id = R.id.tv_start_reading_btn;
      missingId = "tvStartReadingBtn";
      TextView startReadingBtnText = rootView.findViewById(id);
      if (startReadingBtnText == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed. Only when all ten lookups have
      // passed does a binding get built.
      return new BookshelfPullActiveLayoutBinding((FrameLayout) rootView, activeContent,
          bookshelfRecommend, header, recommendClose, recommendCover, startReadingBtn,
          recommendBookName, recommendContent, recommendHit, startReadingBtnText);
    }
    // Reached only through a break, so missingId always names the lookup that failed and every
    // later lookup was skipped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
