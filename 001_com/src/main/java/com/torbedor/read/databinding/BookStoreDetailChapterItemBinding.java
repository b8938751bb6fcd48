/*
 * Binds one chapter row: a LinearLayout root with a name text view and a tag text view. inflate
 * creates the row, attaches it if asked, and passes it to bind. bind looks up both text views and
 * throws with the field name of whichever is missing first.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BookStoreDetailChapterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView chapterItemName;

  @NonNull
  public final TextView chapterItemTag;

  public BookStoreDetailChapterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chapterItemName, @NonNull TextView chapterItemTag) {
    this.rootView = rootView;
    this.chapterItemName = chapterItemName;
    this.chapterItemTag = chapterItemTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookStoreDetailChapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookStoreDetailChapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent without attaching makes layout params that match it. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.book_store_detail_chapter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookStoreDetailChapterItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // chapterItemName is checked before chapterItemTag, so if both are absent the message names
      // chapterItemName.
      missingId = "chapterItemName";
      TextView chapterItemName = rootView.findViewById(R.id.chapter_item_name);
      if (chapterItemName == null) {
        break missingId;
      }

      missingId = "chapterItemTag";
      TextView chapterItemTag = rootView.findViewById(R.id.chapter_item_tag);
      if (chapterItemTag == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new BookStoreDetailChapterItemBinding((LinearLayout) rootView, chapterItemName,
          chapterItemTag);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
