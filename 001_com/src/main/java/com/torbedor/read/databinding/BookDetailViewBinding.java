/*
 * Holds the views of the book detail panel, a LinearLayout root with a cover SelectedView, a
 * divider View and six TextViews for author, file length, location, name, summary and type.
 * inflate creates the panel from the layout resource and passes it to bind. bind looks up all
 * eight children by id, one after another, and builds the holder only when every lookup succeeds.
 * The first lookup that fails stops the sequence and is named in the thrown NullPointerException.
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

import com.torbedor.iReader.ui.extension.view.SelectedView;
import com.torbedor.read.R;

public final class BookDetailViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SelectedView coverDetailImage;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView fileLength;

  @NonNull
  public final View line;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView type;

  public BookDetailViewBinding(@NonNull LinearLayout rootView,
      @NonNull SelectedView coverDetailImage, @NonNull TextView author,
      @NonNull TextView fileLength, @NonNull View line, @NonNull TextView location,
      @NonNull TextView name, @NonNull TextView summary, @NonNull TextView type) {
    this.rootView = rootView;
    this.coverDetailImage = coverDetailImage;
    this.author = author;
    this.fileLength = fileLength;
    this.line = line;
    this.location = location;
    this.name = name;
    this.summary = summary;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without being attached, so the parent only shapes its layout params;
    // addView below attaches it when asked.
    View root = inflater.inflate(R.layout.book_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is missing.
    int id;
    String missingName;
    // Each lookup sets id and missingName before calling findViewById, so a break leaves the
    // exception naming exactly the view that failed. Lookups after that point never run. For
    // example, if both the location and summary views are absent, only "bookdetaildLocation" is
    // reported.
    missingId: {
      id = R.id.Cover_detail_image;
      missingName = "CoverDetailImage";
      SelectedView coverDetailImage = rootView.findViewById(id);
      if (coverDetailImage == null) {
        break missingId;
      }

      id = R.id.bookdetaild_author;
      missingName = "bookdetaildAuthor";
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.bookdetaild_filelength;
      missingName = "bookdetaildFilelength";
      TextView fileLength = rootView.findViewById(id);
      if (fileLength == null) {
        break missingId;
      }

      // The divider is typed as a plain View, so any view class carrying this id satisfies the
      // check.
      id = R.id.bookdetaild_line;
      missingName = "bookdetaildLine";
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.bookdetaild_location;
      missingName = "bookdetaildLocation";
      TextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.bookdetaild_name;
      missingName = "bookdetaildName";
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.bookdetaild_summary;
      missingName = "bookdetaildSummary";
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.bookdetaild_type;
      missingName = "bookdetaildType";
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // The arguments follow the lookup order and must match the constructor's parameter order,
      // since six of them share the TextView type and a swap would still compile. The root must be
      // a LinearLayout, or the cast throws a ClassCastException.
      return new BookDetailViewBinding((LinearLayout) rootView, coverDetailImage, author,
          fileLength, line, location, name, summary, type);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
