/*
 * Gives typed access to the views of the booklist_detail_edit_head layout: inflate builds the view
 * tree, bind looks up each required child by id, and the constructor stores the root and thirteen
 * children in public final fields. Both inflate overloads end in bind, so a layout that lacks any
 * expected id fails when the binding is created rather than when a field is first used. The root
 * must be a LinearLayout, and getRoot returns it with that type.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistDetailEditHeadBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the root it receives to LinearLayout, so binding a tree
   * whose top element is another class fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button addBook;

  @NonNull
  public final TextView askBooklistTv;

  @NonNull
  public final TextView booklistCollectNumTv;

  @NonNull
  public final TextView booklistCommentNumTv;

  @NonNull
  public final EditText booklistIntruduceEtv;

  @NonNull
  public final TextView booklistIntruduceTv;

  @NonNull
  public final TextView booklistLikeNumTv;

  @NonNull
  public final EditText booklistNameEtv;

  @NonNull
  public final TextView booklistNameTv;

  @NonNull
  public final ImageView booklistSwitchIv;

  @NonNull
  public final TextView booklistTagTv;

  @NonNull
  public final TextView booklistTimeTv;

  @NonNull
  public final LinearLayout llComment;

  /**
   * Only stores the given views and checks nothing; the non-null promise of the fields comes from
   * bind, which calls this constructor only after every lookup has succeeded.
   */
  public BooklistDetailEditHeadBinding(@NonNull LinearLayout rootView, @NonNull Button addBook,
      @NonNull TextView askBooklistTv, @NonNull TextView booklistCollectNumTv,
      @NonNull TextView booklistCommentNumTv, @NonNull EditText booklistIntruduceEtv,
      @NonNull TextView booklistIntruduceTv, @NonNull TextView booklistLikeNumTv,
      @NonNull EditText booklistNameEtv, @NonNull TextView booklistNameTv,
      @NonNull ImageView booklistSwitchIv, @NonNull TextView booklistTagTv,
      @NonNull TextView booklistTimeTv, @NonNull LinearLayout llComment) {
    this.rootView = rootView;
    this.addBook = addBook;
    this.askBooklistTv = askBooklistTv;
    this.booklistCollectNumTv = booklistCollectNumTv;
    this.booklistCommentNumTv = booklistCommentNumTv;
    this.booklistIntruduceEtv = booklistIntruduceEtv;
    this.booklistIntruduceTv = booklistIntruduceTv;
    this.booklistLikeNumTv = booklistLikeNumTv;
    this.booklistNameEtv = booklistNameEtv;
    this.booklistNameTv = booklistNameTv;
    this.booklistSwitchIv = booklistSwitchIv;
    this.booklistTagTv = booklistTagTv;
    this.booklistTimeTv = booklistTimeTv;
    this.llComment = llComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailEditHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached; the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailEditHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater while attachToRoot stays false, so the root's layout params
    // are generated for that parent but it is not added yet. Attaching separately below keeps bind
    // working on the inflated root, because inflating with attachToRoot true would return the
    // parent instead.
    View root = inflater.inflate(R.layout.booklist_detail_edit_head, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailEditHeadBinding bind(@NonNull View rootView) {
    // Set to the field name of the first view not found; it is read only after a break out of the
    // labeled block.
    String missingId;
    // Lookups run in field order and the first null breaks out, so when several ids are missing
    // only the earliest in this order is reported. Each cast assumes the view under that id has
    // the expected class; a view of another class there raises ClassCastException rather than the
    // NullPointerException below.
    missingId: {
      Button addBook = (Button) rootView.findViewById(R.id.add_book);
      if (addBook == null) {
        missingId = "addBook";
        break missingId;
      }

      TextView askBooklistTv = (TextView) rootView.findViewById(R.id.ask_booklist_tv);
      if (askBooklistTv == null) {
        missingId = "askBooklistTv";
        break missingId;
      }

      TextView booklistCollectNumTv = (TextView) rootView.findViewById(R.id.booklist_collect_num_tv);
      if (booklistCollectNumTv == null) {
        missingId = "booklistCollectNumTv";
        break missingId;
      }

      TextView booklistCommentNumTv = (TextView) rootView.findViewById(R.id.booklist_comment_num_tv);
      if (booklistCommentNumTv == null) {
        missingId = "booklistCommentNumTv";
        break missingId;
      }

      EditText booklistIntruduceEtv = (EditText) rootView.findViewById(R.id.booklist_intruduce_etv);
      if (booklistIntruduceEtv == null) {
        missingId = "booklistIntruduceEtv";
        break missingId;
      }

      TextView booklistIntruduceTv = (TextView) rootView.findViewById(R.id.booklist_intruduce_tv);
      if (booklistIntruduceTv == null) {
        missingId = "booklistIntruduceTv";
        break missingId;
      }

      TextView booklistLikeNumTv = (TextView) rootView.findViewById(R.id.booklist_like_num_tv);
      if (booklistLikeNumTv == null) {
        missingId = "booklistLikeNumTv";
        break missingId;
      }

      EditText booklistNameEtv = (EditText) rootView.findViewById(R.id.booklist_name_etv);
      if (booklistNameEtv == null) {
        missingId = "booklistNameEtv";
        break missingId;
      }

      TextView booklistNameTv = (TextView) rootView.findViewById(R.id.booklist_name_tv);
      if (booklistNameTv == null) {
        missingId = "booklistNameTv";
        break missingId;
      }

      ImageView booklistSwitchIv = (ImageView) rootView.findViewById(R.id.booklist_switch_iv);
      if (booklistSwitchIv == null) {
        missingId = "booklistSwitchIv";
        break missingId;
      }

      TextView booklistTagTv = (TextView) rootView.findViewById(R.id.booklist_tag_tv);
      if (booklistTagTv == null) {
        missingId = "booklistTagTv";
        break missingId;
      }

      TextView booklistTimeTv = (TextView) rootView.findViewById(R.id.booklist_time_tv);
      if (booklistTimeTv == null) {
        missingId = "booklistTimeTv";
        break missingId;
      }

      LinearLayout llComment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
      if (llComment == null) {
        missingId = "llComment";
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new BooklistDetailEditHeadBinding((LinearLayout) rootView, addBook, askBooklistTv,
          booklistCollectNumTv, booklistCommentNumTv, booklistIntruduceEtv, booklistIntruduceTv,
          booklistLikeNumTv, booklistNameEtv, booklistNameTv, booklistSwitchIv, booklistTagTv,
          booklistTimeTv, llComment);
    }
    // The message names the Java field, not the XML id: a layout without add_book yields "Missing
    // required view with ID: addBook".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
