/*
 * Binds the booklist_detail_item layout to its LinearLayout root and twelve typed children so
 * callers can use them without repeated id lookups. Both inflate overloads produce the tree and
 * delegate to bind, which finds each child, casts it to the field's declared class and constructs
 * the binding only when none is missing. Four fields use ViewCenterDrawableTV, ViewEditText and
 * ExpandableTextView, so the layout must declare views of those classes under the matching ids. A
 * missing id ends binding with a NullPointerException naming the first missing field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.online.ui.booklist.detail.ExpandableTextView;
import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.iReader.online.ui.booklist.detail.ViewEditText;
import com.torbedor.read.R;

public final class BooklistDetailItemBinding implements ViewBinding {
  /**
   * The item's top view; bind casts its argument to LinearLayout, so a root of another class fails
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout addBookLl;

  /**
   * Both this field and bookAddToBookshelfTv are typed ViewCenterDrawableTV, so their ids must
   * hold that class or a subclass.
   */
  @NonNull
  public final ViewCenterDrawableTV bookAddToBooklistTv;

  @NonNull
  public final ViewCenterDrawableTV bookAddToBookshelfTv;

  @NonNull
  public final TextView bookAuthorTv;

  @NonNull
  public final ImageView bookCoverIv;

  /**
   * Typed ViewEditText; the view under book_intruduce_etv must be that class for bind's cast to
   * pass.
   */
  @NonNull
  public final ViewEditText bookIntruduceEtv;

  /**
   * Typed ExpandableTextView; the view under book_intruduce_tv must be that class or a subclass.
   */
  @NonNull
  public final ExpandableTextView bookIntruduceTv;

  @NonNull
  public final TextView bookLikeNumber;

  @NonNull
  public final LinearLayout bookLl;

  @NonNull
  public final TextView bookNameTv;

  @NonNull
  public final TextView bookRefereeTv;

  @NonNull
  public final TextView expandGatherTv;

  /**
   * Only assigns the thirteen arguments; nothing here checks for null, so bind is where non-null
   * views are ensured.
   */
  public BooklistDetailItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addBookLl,
      @NonNull ViewCenterDrawableTV bookAddToBooklistTv,
      @NonNull ViewCenterDrawableTV bookAddToBookshelfTv, @NonNull TextView bookAuthorTv,
      @NonNull ImageView bookCoverIv, @NonNull ViewEditText bookIntruduceEtv,
      @NonNull ExpandableTextView bookIntruduceTv, @NonNull TextView bookLikeNumber,
      @NonNull LinearLayout bookLl, @NonNull TextView bookNameTv, @NonNull TextView bookRefereeTv,
      @NonNull TextView expandGatherTv) {
    this.rootView = rootView;
    this.addBookLl = addBookLl;
    this.bookAddToBooklistTv = bookAddToBooklistTv;
    this.bookAddToBookshelfTv = bookAddToBookshelfTv;
    this.bookAuthorTv = bookAuthorTv;
    this.bookCoverIv = bookCoverIv;
    this.bookIntruduceEtv = bookIntruduceEtv;
    this.bookIntruduceTv = bookIntruduceTv;
    this.bookLikeNumber = bookLikeNumber;
    this.bookLl = bookLl;
    this.bookNameTv = bookNameTv;
    this.bookRefereeTv = bookRefereeTv;
    this.expandGatherTv = expandGatherTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent without attaching, so the returned root carries no parent-derived layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the item root itself, which bind needs;
    // passing the parent still gives the root matching layout params.
    View root = inflater.inflate(R.layout.booklist_detail_item, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailItemBinding bind(@NonNull View rootView) {
    // Holds the field name of the first child not found; only read by the throw after the labeled
    // block.
    String missingId;
    // Children are looked up in field order and the first missing one breaks out, so a layout
    // lacking both add_book_ll and book_ll reports only addBookLl.
    missingId: {
      LinearLayout addBookLl = (LinearLayout) rootView.findViewById(R.id.add_book_ll);
      if (addBookLl == null) {
        missingId = "addBookLl";
        break missingId;
      }

      ViewCenterDrawableTV bookAddToBooklistTv = (ViewCenterDrawableTV) rootView.findViewById(R.id.book_add_to_booklist_tv);
      if (bookAddToBooklistTv == null) {
        missingId = "bookAddToBooklistTv";
        break missingId;
      }

      ViewCenterDrawableTV bookAddToBookshelfTv = (ViewCenterDrawableTV) rootView.findViewById(R.id.book_add_to_bookshelf_tv);
      if (bookAddToBookshelfTv == null) {
        missingId = "bookAddToBookshelfTv";
        break missingId;
      }

      TextView bookAuthorTv = (TextView) rootView.findViewById(R.id.book_author_tv);
      if (bookAuthorTv == null) {
        missingId = "bookAuthorTv";
        break missingId;
      }

      ImageView bookCoverIv = (ImageView) rootView.findViewById(R.id.book_cover_iv);
      if (bookCoverIv == null) {
        missingId = "bookCoverIv";
        break missingId;
      }

      ViewEditText bookIntruduceEtv = (ViewEditText) rootView.findViewById(R.id.book_intruduce_etv);
      if (bookIntruduceEtv == null) {
        missingId = "bookIntruduceEtv";
        break missingId;
      }

      // A view of the wrong class under this id fails the cast with ClassCastException before the
      // null check runs.
      ExpandableTextView bookIntruduceTv = (ExpandableTextView) rootView.findViewById(R.id.book_intruduce_tv);
      if (bookIntruduceTv == null) {
        missingId = "bookIntruduceTv";
        break missingId;
      }

      TextView bookLikeNumber = (TextView) rootView.findViewById(R.id.book_like_number);
      if (bookLikeNumber == null) {
        missingId = "bookLikeNumber";
        break missingId;
      }

      LinearLayout bookLl = (LinearLayout) rootView.findViewById(R.id.book_ll);
      if (bookLl == null) {
        missingId = "bookLl";
        break missingId;
      }

      TextView bookNameTv = (TextView) rootView.findViewById(R.id.book_name_tv);
      if (bookNameTv == null) {
        missingId = "bookNameTv";
        break missingId;
      }

      TextView bookRefereeTv = (TextView) rootView.findViewById(R.id.book_referee_tv);
      if (bookRefereeTv == null) {
        missingId = "bookRefereeTv";
        break missingId;
      }

      TextView expandGatherTv = (TextView) rootView.findViewById(R.id.expand_gather_tv);
      if (expandGatherTv == null) {
        missingId = "expandGatherTv";
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new BooklistDetailItemBinding((LinearLayout) rootView, addBookLl, bookAddToBooklistTv,
          bookAddToBookshelfTv, bookAuthorTv, bookCoverIv, bookIntruduceEtv, bookIntruduceTv,
          bookLikeNumber, bookLl, bookNameTv, bookRefereeTv, expandGatherTv);
    }
    // The message names the field, for example "Missing required view with ID: expandGatherTv" for
    // a layout without expand_gather_tv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
