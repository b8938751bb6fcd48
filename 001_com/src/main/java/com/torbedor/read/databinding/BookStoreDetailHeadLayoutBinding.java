/*
 * Binds the views of the book_store_detail_head_layout resource to typed, final fields so callers
 * can reach them without repeated lookups. Either inflate overload builds the view tree,
 * optionally adds it to a parent, and hands the root to bind. bind can also be called directly on
 * a tree inflated elsewhere. It looks up twenty-two child IDs in a fixed order and stops at the
 * first absent one, so a returned object has every field non-null. The root must be a
 * LinearLayout, and getRoot returns that same object.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailTopContainer;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.DiscountPriceTextView;
import com.torbedor.iReader.nativeBookStore.ui.view.ShadowBookCoverImageView;
import com.torbedor.read.R;

/**
 * Holds nothing but the view references fixed at construction; it neither observes nor changes the
 * views, so text, listeners and visibility are set by the caller through these fields.
 */
public final class BookStoreDetailHeadLayoutBinding implements ViewBinding {
  /**
   * The same View object that was passed to bind, cast to LinearLayout; getRoot returns it, and it
   * is the view that inflate adds to a parent.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under R.id.book_author_tv, so when it is absent bind reports the name bookAuthorTv
   * rather than this field's name.
   */
  @NonNull
  public final TextView authorTv;

  @NonNull
  public final MaterialButton bookDetailAddBookshelf;

  @NonNull
  public final MaterialButton bookDetailBuy;

  @NonNull
  public final TabLayout bookDetailContentTabLayout;

  @NonNull
  public final ShadowBookCoverImageView bookDetailCover;

  @NonNull
  public final ImageView bookDetailCover18;

  @NonNull
  public final ImageView bookDetailCover19;

  @NonNull
  public final FrameLayout bookDetailCoverContainer;

  /**
   * Found by ID below the root; View.findViewById also tests the root itself, so this is the same
   * object as rootView only if the root carries this ID.
   */
  @NonNull
  public final LinearLayout bookDetailHeaderRootLayout;

  @NonNull
  public final BottomLineLinearLayout bookDetailTabContainer;

  @NonNull
  public final BookDetailTopContainer bookDetailTopRl;

  @NonNull
  public final TextView bookNameTv;

  @NonNull
  public final DiscountPriceTextView bookPriceTv;

  /**
   * Same view type as bookPriceTv but looked up under its own ID, book_price_tv_bottom, so the two
   * are separate views.
   */
  @NonNull
  public final DiscountPriceTextView bookPriceTvBottom;

  @NonNull
  public final RatingBar bookRatingbar;

  @NonNull
  public final TextView bookTimeTv;

  @NonNull
  public final TextView bookTxtCountTv;

  @NonNull
  public final TextView bookUpdateStatus;

  @NonNull
  public final LinearLayout llAuthorLine;

  @NonNull
  public final LinearLayout llAuthorLineBottom;

  /**
   * Holds the ViewStub itself; after ViewStub.inflate swaps the stub for its layout, this field
   * still points at the stub, not at the view that replaced it.
   */
  @NonNull
  public final ViewStub nineteenForbidCoverViewStub;

  @NonNull
  public final TextView tvBookScore;

  public BookStoreDetailHeadLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView authorTv, @NonNull MaterialButton bookDetailAddBookshelf,
      @NonNull MaterialButton bookDetailBuy, @NonNull TabLayout bookDetailContentTabLayout,
      @NonNull ShadowBookCoverImageView bookDetailCover, @NonNull ImageView bookDetailCover18,
      @NonNull ImageView bookDetailCover19, @NonNull FrameLayout bookDetailCoverContainer,
      @NonNull LinearLayout bookDetailHeaderRootLayout,
      @NonNull BottomLineLinearLayout bookDetailTabContainer,
      @NonNull BookDetailTopContainer bookDetailTopRl, @NonNull TextView bookNameTv,
      @NonNull DiscountPriceTextView bookPriceTv, @NonNull DiscountPriceTextView bookPriceTvBottom,
      @NonNull RatingBar bookRatingbar, @NonNull TextView bookTimeTv,
      @NonNull TextView bookTxtCountTv, @NonNull TextView bookUpdateStatus,
      @NonNull LinearLayout llAuthorLine, @NonNull LinearLayout llAuthorLineBottom,
      @NonNull ViewStub nineteenForbidCoverViewStub, @NonNull TextView tvBookScore) {
    this.rootView = rootView;
    this.authorTv = authorTv;
    this.bookDetailAddBookshelf = bookDetailAddBookshelf;
    this.bookDetailBuy = bookDetailBuy;
    this.bookDetailContentTabLayout = bookDetailContentTabLayout;
    this.bookDetailCover = bookDetailCover;
    this.bookDetailCover18 = bookDetailCover18;
    this.bookDetailCover19 = bookDetailCover19;
    this.bookDetailCoverContainer = bookDetailCoverContainer;
    this.bookDetailHeaderRootLayout = bookDetailHeaderRootLayout;
    this.bookDetailTabContainer = bookDetailTabContainer;
    this.bookDetailTopRl = bookDetailTopRl;
    this.bookNameTv = bookNameTv;
    this.bookPriceTv = bookPriceTv;
    this.bookPriceTvBottom = bookPriceTvBottom;
    this.bookRatingbar = bookRatingbar;
    this.bookTimeTv = bookTimeTv;
    this.bookTxtCountTv = bookTxtCountTv;
    this.bookUpdateStatus = bookUpdateStatus;
    this.llAuthorLine = llAuthorLine;
    this.llAuthorLineBottom = llAuthorLineBottom;
    this.nineteenForbidCoverViewStub = nineteenForbidCoverViewStub;
    this.tvBookScore = tvBookScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreDetailHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a ViewGroup, so layout_ attributes on the
    // root element are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreDetailHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout_ attributes become LayoutParams for that parent
    // type, but attachToRoot is false, so the tree is attached only by the explicit addView below.
    View root = inflater.inflate(R.layout.book_store_detail_head_layout, parent, false);
    // attachToParent true needs a non-null parent; with null, parent.addView throws
    // NullPointerException after inflation has already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each ID in declaration order and returns a binding
   * only when all twenty-two are found; it inflates nothing, so it also works on a tree inflated
   * by other code.
   */
  @NonNull
  public static BookStoreDetailHeadLayoutBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each failed lookup records a name and breaks out of this labeled block, skipping the
    // constructor call; the block otherwise ends in a return, so the throw after it is reached
    // only through a break.
    missingId: {
      id = R.id.book_author_tv;
      TextView authorTv = rootView.findViewById(id);
      if (authorTv == null) {
        missingId = "bookAuthorTv";
        break missingId;
      }

      id = R.id.book_detail_add_bookshelf;
      MaterialButton bookDetailAddBookshelf = rootView.findViewById(id);
      if (bookDetailAddBookshelf == null) {
        missingId = "bookDetailAddBookshelf";
        break missingId;
      }

      id = R.id.book_detail_buy;
      MaterialButton bookDetailBuy = rootView.findViewById(id);
      if (bookDetailBuy == null) {
        missingId = "bookDetailBuy";
        break missingId;
      }

      id = R.id.book_detail_content_tab_layout;
      TabLayout bookDetailContentTabLayout = rootView.findViewById(id);
      if (bookDetailContentTabLayout == null) {
        missingId = "bookDetailContentTabLayout";
        break missingId;
      }

      id = R.id.book_detail_cover;
      ShadowBookCoverImageView bookDetailCover = rootView.findViewById(id);
      if (bookDetailCover == null) {
        missingId = "bookDetailCover";
        break missingId;
      }

      id = R.id.book_detail_cover_18;
      ImageView bookDetailCover18 = rootView.findViewById(id);
      if (bookDetailCover18 == null) {
        missingId = "bookDetailCover18";
        break missingId;
      }

      id = R.id.book_detail_cover_19;
      ImageView bookDetailCover19 = rootView.findViewById(id);
      if (bookDetailCover19 == null) {
        missingId = "bookDetailCover19";
        break missingId;
      }

      id = R.id.book_detail_cover_container;
      FrameLayout bookDetailCoverContainer = rootView.findViewById(id);
      if (bookDetailCoverContainer == null) {
        missingId = "bookDetailCoverContainer";
        break missingId;
      }

      id = R.id.book_detail_header_root_layout;
      LinearLayout bookDetailHeaderRootLayout = rootView.findViewById(id);
      if (bookDetailHeaderRootLayout == null) {
        missingId = "bookDetailHeaderRootLayout";
        break missingId;
      }

      id = R.id.book_detail_tab_container;
      BottomLineLinearLayout bookDetailTabContainer = rootView.findViewById(id);
      if (bookDetailTabContainer == null) {
        missingId = "bookDetailTabContainer";
        break missingId;
      }

      id = R.id.book_detail_top_rl;
      BookDetailTopContainer bookDetailTopRl = rootView.findViewById(id);
      if (bookDetailTopRl == null) {
        missingId = "bookDetailTopRl";
        break missingId;
      }

      id = R.id.book_name_tv;
      TextView bookNameTv = rootView.findViewById(id);
      if (bookNameTv == null) {
        missingId = "bookNameTv";
        break missingId;
      }

      id = R.id.book_price_tv;
      DiscountPriceTextView bookPriceTv = rootView.findViewById(id);
      if (bookPriceTv == null) {
        missingId = "bookPriceTv";
        break missingId;
      }

      id = R.id.book_price_tv_bottom;
      DiscountPriceTextView bookPriceTvBottom = rootView.findViewById(id);
      if (bookPriceTvBottom == null) {
        missingId = "bookPriceTvBottom";
        break missingId;
      }

      id = R.id.book_ratingbar;
      RatingBar bookRatingbar = rootView.findViewById(id);
      if (bookRatingbar == null) {
        missingId = "bookRatingbar";
        break missingId;
      }

      id = R.id.book_time_tv;
      TextView bookTimeTv = rootView.findViewById(id);
      if (bookTimeTv == null) {
        missingId = "bookTimeTv";
        break missingId;
      }

      id = R.id.book_txt_count_tv;
      TextView bookTxtCountTv = rootView.findViewById(id);
      if (bookTxtCountTv == null) {
        missingId = "bookTxtCountTv";
        break missingId;
      }

      id = R.id.book_update_status;
      TextView bookUpdateStatus = rootView.findViewById(id);
      if (bookUpdateStatus == null) {
        missingId = "bookUpdateStatus";
        break missingId;
      }

      id = R.id.ll_author_line;
      LinearLayout llAuthorLine = rootView.findViewById(id);
      if (llAuthorLine == null) {
        missingId = "llAuthorLine";
        break missingId;
      }

      id = R.id.ll_author_line_bottom;
      LinearLayout llAuthorLineBottom = rootView.findViewById(id);
      if (llAuthorLineBottom == null) {
        missingId = "llAuthorLineBottom";
        break missingId;
      }

      // This lookup succeeds while the stub is still in the tree; once inflated, the stub is
      // removed from its parent, so binding the same tree again can fail here unless another view
      // carries this ID.
      id = R.id.nineteen_forbid_cover_view_stub;
      ViewStub nineteenForbidCoverViewStub = rootView.findViewById(id);
      if (nineteenForbidCoverViewStub == null) {
        missingId = "nineteenForbidCoverViewStub";
        break missingId;
      }

      id = R.id.tv_book_score;
      TextView tvBookScore = rootView.findViewById(id);
      if (tvBookScore == null) {
        missingId = "tvBookScore";
        break missingId;
      }

      // The cast runs only after every lookup has passed, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      return new BookStoreDetailHeadLayoutBinding((LinearLayout) rootView, authorTv,
          bookDetailAddBookshelf, bookDetailBuy, bookDetailContentTabLayout, bookDetailCover,
          bookDetailCover18, bookDetailCover19, bookDetailCoverContainer, bookDetailHeaderRootLayout,
          bookDetailTabContainer, bookDetailTopRl, bookNameTv, bookPriceTv, bookPriceTvBottom,
          bookRatingbar, bookTimeTv, bookTxtCountTv, bookUpdateStatus, llAuthorLine,
          llAuthorLineBottom, nineteenForbidCoverViewStub, tvBookScore);
    }
    // Only the first absent ID is named: if book_author_tv and book_detail_add_bookshelf are found
    // but book_detail_buy is not, the message ends with bookDetailBuy and no later IDs are
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
