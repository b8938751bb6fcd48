/*
 * Holds the views of the bookview_menu layout under a RelativeLayout root. These are a slogan
 * image, a ReadCloseAnimView, a back-to-bookshelf row with its text, and a mark row made of icon,
 * arrow and text. Both inflate overloads build the tree and end in bind. bind performs eight
 * lookups in order and either constructs the binding or throws a NullPointerException naming the
 * first absent view. getRoot returns the RelativeLayout type, so callers can use it without a
 * cast.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ReadCloseAnimView;
import com.torbedor.read.R;

public final class BookviewMenuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView bookReadSlogan;

  @NonNull
  public final ReadCloseAnimView readBackAnimView;

  /**
   * Found under read_back_bookshelf_ll and reported as readBackBookshelfLl when missing.
   */
  @NonNull
  public final LinearLayout readBackBookshelfLayout;

  @NonNull
  public final TextView readBackBookshelfText;

  /**
   * Looked up as read_mark1 and reported as readMark1 if absent; the field name does not follow
   * that ID.
   */
  @NonNull
  public final ImageView readMarkIcon;

  @NonNull
  public final ImageView readMarkArrow;

  /**
   * The mark row container from read_mark_ll; readMarkIcon, readMarkArrow and readMarkText are
   * looked up separately.
   */
  @NonNull
  public final LinearLayout readMarkLayout;

  @NonNull
  public final TextView readMarkText;

  public BookviewMenuBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bookReadSlogan,
      @NonNull ReadCloseAnimView readBackAnimView, @NonNull LinearLayout readBackBookshelfLayout,
      @NonNull TextView readBackBookshelfText, @NonNull ImageView readMarkIcon,
      @NonNull ImageView readMarkArrow, @NonNull LinearLayout readMarkLayout,
      @NonNull TextView readMarkText) {
    this.rootView = rootView;
    this.bookReadSlogan = bookReadSlogan;
    this.readBackAnimView = readBackAnimView;
    this.readBackBookshelfLayout = readBackBookshelfLayout;
    this.readBackBookshelfText = readBackBookshelfText;
    this.readMarkIcon = readMarkIcon;
    this.readMarkArrow = readMarkArrow;
    this.readMarkLayout = readMarkLayout;
    this.readMarkText = readMarkText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookviewMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach: the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookviewMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach set to false even when attachToParent is true. Adding happens in
    // the next step so that bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.bookview_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookviewMenuBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its field name.
    int id;
    String missingId;
    // For a tree holding book_read_slogan and read_back_anim_view but not read_back_bookshelf_ll,
    // the third break fires. The exception text then ends in readBackBookshelfLl, and the five
    // later lookups never run.
    missingId: {
      id = R.id.book_read_slogan;
      missingId = "bookReadSlogan";
      ImageView bookReadSlogan = rootView.findViewById(id);
      if (bookReadSlogan == null) {
        break missingId;
      }

      id = R.id.read_back_anim_view;
      missingId = "readBackAnimView";
      // The generic findViewById casts to ReadCloseAnimView, so a different view class under
      // read_back_anim_view throws ClassCastException instead of reaching the null check.
      ReadCloseAnimView readBackAnimView = rootView.findViewById(id);
      if (readBackAnimView == null) {
        break missingId;
      }

      id = R.id.read_back_bookshelf_ll;
      missingId = "readBackBookshelfLl";
      LinearLayout readBackBookshelfLayout = rootView.findViewById(id);
      if (readBackBookshelfLayout == null) {
        break missingId;
      }

      id = R.id.read_back_bookshelf_text;
      missingId = "readBackBookshelfText";
      TextView readBackBookshelfText = rootView.findViewById(id);
      if (readBackBookshelfText == null) {
        break missingId;
      }

      id = R.id.read_mark1;
      missingId = "readMark1";
      ImageView readMarkIcon = rootView.findViewById(id);
      if (readMarkIcon == null) {
        break missingId;
      }

      id = R.id.read_mark_arrow;
      missingId = "readMarkArrow";
      ImageView readMarkArrow = rootView.findViewById(id);
      if (readMarkArrow == null) {
        break missingId;
      }

      id = R.id.read_mark_ll;
      missingId = "readMarkLl";
      LinearLayout readMarkLayout = rootView.findViewById(id);
      if (readMarkLayout == null) {
        break missingId;
      }

      id = R.id.read_mark_text;
      missingId = "readMarkText";
      TextView readMarkText = rootView.findViewById(id);
      if (readMarkText == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; any other root type fails this cast after
      // all lookups have passed.
      return new BookviewMenuBinding((RelativeLayout) rootView, bookReadSlogan, readBackAnimView,
          readBackBookshelfLayout, readBackBookshelfText, readMarkIcon, readMarkArrow,
          readMarkLayout, readMarkText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
