/*
 * Binds layout booklist_my_item: a LinearLayout root with seven text views and two image views.
 * inflate creates the view tree, optionally attaches it, and passes the root to bind. bind finds
 * all nine children by id in a fixed order and returns a binding holding them, or throws
 * NullPointerException naming the first one missing. getRoot returns the root stored by the
 * constructor, which is the same view passed to bind.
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

import com.torbedor.read.R;

public final class BooklistMyItemBinding implements ViewBinding {
  /**
   * Root of the item; bind casts the view it receives to LinearLayout, so a different root type
   * fails there.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView booklistCount;

  @NonNull
  public final TextView booklistDraft;

  @NonNull
  public final TextView booklistMsgCount;

  @NonNull
  public final TextView booklistName;

  @NonNull
  public final ImageView booklistPic;

  @NonNull
  public final ImageView booklistQiuIcon;

  @NonNull
  public final TextView booklistScCount;

  @NonNull
  public final TextView booklistTime;

  @NonNull
  public final TextView booklistZanCount;

  /**
   * Keeps the ten views as passed; null checks happen only in bind, not here.
   */
  public BooklistMyItemBinding(@NonNull LinearLayout rootView, @NonNull TextView booklistCount,
      @NonNull TextView booklistDraft, @NonNull TextView booklistMsgCount,
      @NonNull TextView booklistName, @NonNull ImageView booklistPic,
      @NonNull ImageView booklistQiuIcon, @NonNull TextView booklistScCount,
      @NonNull TextView booklistTime, @NonNull TextView booklistZanCount) {
    this.rootView = rootView;
    this.booklistCount = booklistCount;
    this.booklistDraft = booklistDraft;
    this.booklistMsgCount = booklistMsgCount;
    this.booklistName = booklistName;
    this.booklistPic = booklistPic;
    this.booklistQiuIcon = booklistQiuIcon;
    this.booklistScCount = booklistScCount;
    this.booklistTime = booklistTime;
    this.booklistZanCount = booklistZanCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistMyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root; its layout parameters are not built from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistMyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false creates layout parameters for parent without adding the root;
    // addView below adds it only when asked.
    View root = inflater.inflate(R.layout.booklist_my_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistMyItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    // Lookup order matches the constructor's parameter order, booklist_count first and
    // booklist_zan_count last; the first null ends the block.
    missingId: {
      id = R.id.booklist_count;
      // findViewById checks rootView and all its descendants, so the view may sit at any depth
      // under the root.
      TextView booklistCount = rootView.findViewById(id);
      if (booklistCount == null) {
        missingId = "booklistCount";
        break missingId;
      }

      id = R.id.booklist_draft;
      TextView booklistDraft = rootView.findViewById(id);
      if (booklistDraft == null) {
        missingId = "booklistDraft";
        break missingId;
      }

      id = R.id.booklist_msg_count;
      TextView booklistMsgCount = rootView.findViewById(id);
      if (booklistMsgCount == null) {
        missingId = "booklistMsgCount";
        break missingId;
      }

      id = R.id.booklist_name;
      TextView booklistName = rootView.findViewById(id);
      if (booklistName == null) {
        missingId = "booklistName";
        break missingId;
      }

      id = R.id.booklist_pic;
      ImageView booklistPic = rootView.findViewById(id);
      if (booklistPic == null) {
        missingId = "booklistPic";
        break missingId;
      }

      id = R.id.booklist_qiu_icon;
      ImageView booklistQiuIcon = rootView.findViewById(id);
      if (booklistQiuIcon == null) {
        missingId = "booklistQiuIcon";
        break missingId;
      }

      id = R.id.booklist_sc_count;
      TextView booklistScCount = rootView.findViewById(id);
      if (booklistScCount == null) {
        missingId = "booklistScCount";
        break missingId;
      }

      id = R.id.booklist_time;
      TextView booklistTime = rootView.findViewById(id);
      if (booklistTime == null) {
        missingId = "booklistTime";
        break missingId;
      }

      id = R.id.booklist_zan_count;
      TextView booklistZanCount = rootView.findViewById(id);
      if (booklistZanCount == null) {
        missingId = "booklistZanCount";
        break missingId;
      }

      // All nine lookups returned views, so the constructor receives no null child.
      return new BooklistMyItemBinding((LinearLayout) rootView, booklistCount, booklistDraft,
          booklistMsgCount, booklistName, booklistPic, booklistQiuIcon, booklistScCount,
          booklistTime, booklistZanCount);
    }
    // Example: a layout without booklist_time passes the first seven lookups and throws with the
    // message Missing required view with ID: booklistTime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
