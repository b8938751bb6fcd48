/*
 * Binds the cloud_note_book_item layout: a LinearLayout root with a cover ImageView, three
 * TextViews held in num, time and name, and a LinearLayout held in lineBg. Each inflate call
 * creates a new view tree and a new binding, while bind wraps an existing tree without inflating
 * anything. bind resolves the children in a fixed order and throws a NullPointerException naming
 * the first one it cannot find.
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

public final class CloudNoteBookItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView num;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout lineBg;

  public CloudNoteBookItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover,
      @NonNull TextView num, @NonNull TextView time, @NonNull TextView name,
      @NonNull LinearLayout lineBg) {
    this.rootView = rootView;
    this.cover = cover;
    this.num = num;
    this.time = time;
    this.name = name;
    this.lineBg = lineBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudNoteBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudNoteBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the item root, not parent. The root is added to parent
    // afterwards only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.cloud_note_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudNoteBookItemBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Checks run in the order cover, num, time, name, lineBg. The first lookup that fails leaves
    // its name in missingId. For example, a layout lacking both cloudNoteName and lineBg reports
    // cloudNoteName.
    missingId: {
      missingId = "cloudNoteBookCover";
      ImageView cover = (ImageView) rootView.findViewById(R.id.cloudNoteBookCover);
      if (cover == null) {
        break missingId;
      }

      missingId = "cloudNoteBookNum";
      TextView num = (TextView) rootView.findViewById(R.id.cloudNoteBookNum);
      if (num == null) {
        break missingId;
      }

      missingId = "cloudNoteBookTime";
      TextView time = (TextView) rootView.findViewById(R.id.cloudNoteBookTime);
      if (time == null) {
        break missingId;
      }

      missingId = "cloudNoteName";
      TextView name = (TextView) rootView.findViewById(R.id.cloudNoteName);
      if (name == null) {
        break missingId;
      }

      missingId = "lineBg";
      LinearLayout lineBg = (LinearLayout) rootView.findViewById(R.id.lineBg);
      if (lineBg == null) {
        break missingId;
      }

      // All five lookups returned non-null views. The cast of the root still requires a
      // LinearLayout.
      return new CloudNoteBookItemBinding((LinearLayout) rootView, cover, num, time, name, lineBg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
