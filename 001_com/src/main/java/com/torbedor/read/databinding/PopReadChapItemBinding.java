/*
 * Binds the pop_read_chap_item layout, whose root is a ConstraintLayout, to a lock icon, a text
 * view and a line view. bind checks chapter_lock and item_content_id through this module's R, then
 * line through com.vellelor.iReader.R, and throws NullPointerException naming the first one
 * absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PopReadChapItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The lookups assign to AppCompatImageView and AppCompatTextView, so a view under chapter_lock
   * or item_content_id that is not of those classes throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView chapterLock;

  @NonNull
  public final AppCompatTextView itemContentId;

  /**
   * line is typed only as View, so a view of any class under that id is accepted.
   */
  @NonNull
  public final View line;

  public PopReadChapItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView chapterLock, @NonNull AppCompatTextView itemContentId,
      @NonNull View line) {
    this.rootView = rootView;
    this.chapterLock = chapterLock;
    this.itemContentId = itemContentId;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadChapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadChapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater; addView attaches, and it needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.pop_read_chap_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadChapItemBinding bind(@NonNull View rootView) {
    // Leaves the block with missingId naming the first required view that was not found.
    int id;
    String missingId;
    missingId: {
      id = R.id.chapter_lock;
      AppCompatImageView chapterLock = rootView.findViewById(id);
      if (chapterLock == null) {
        missingId = "chapterLock";
        break missingId;
      }

      id = R.id.item_content_id;
      AppCompatTextView itemContentId = rootView.findViewById(id);
      if (itemContentId == null) {
        missingId = "itemContentId";
        break missingId;
      }

      // line is looked up by an id from com.vellelor.iReader.R, not this module's R.
      id = com.vellelor.iReader.R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        missingId = "line";
        break missingId;
      }

      // With all three children found but a root that is not a ConstraintLayout, this cast throws
      // ClassCastException instead of the NullPointerException below.
      return new PopReadChapItemBinding((ConstraintLayout) rootView, chapterLock, itemContentId,
          line);
    }
    // If chapter_lock is present but item_content_id is not, the message reads Missing required
    // view with ID: itemContentId and line is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
