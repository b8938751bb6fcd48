/*
 * Binds the cloud_note_book_list layout, whose LinearLayout root contains a NoteListView and a
 * ZYTitleBar. The inflate overloads create the tree and delegate to bind. bind resolves both
 * children and fails fast with a NullPointerException naming the first one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.cloud3.ui.NoteListView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class CloudNoteBookListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NoteListView noteBookList;

  @NonNull
  public final ZYTitleBar titleBar;

  public CloudNoteBookListBinding(@NonNull LinearLayout rootView,
      @NonNull NoteListView noteBookList, @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.noteBookList = noteBookList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudNoteBookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudNoteBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than parent, so bind casts the right view.
    // Attaching is then done by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cloud_note_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudNoteBookListBinding bind(@NonNull View rootView) {
    // Holds the name of the first required view that is missing, for the exception message.
    String missingId;
    // Only two checks. If cloudNoteBookList resolves but cloud_titleBar does not, missingId holds
    // cloudTitleBar when the throw runs.
    missingId: {
      missingId = "cloudNoteBookList";
      NoteListView noteBookList = (NoteListView) rootView.findViewById(R.id.cloudNoteBookList);
      if (noteBookList == null) {
        break missingId;
      }

      missingId = "cloudTitleBar";
      ZYTitleBar titleBar = (ZYTitleBar) rootView.findViewById(R.id.cloud_titleBar);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws a ClassCastException after both
      // lookups have succeeded.
      return new CloudNoteBookListBinding((LinearLayout) rootView, noteBookList, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
