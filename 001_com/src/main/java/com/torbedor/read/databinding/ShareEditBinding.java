/*
 * Binds the share-edit screen. inflate loads share_edit, and bind finds thirteen views by ID: a
 * GroupButtonUnSelected, two LinearLayouts, five TextViews, an EditText, two ImageViews, a
 * FrameLayout and a ZYTitleBar. It returns them in one holder headed by a FrameLayout root. Both
 * inflate overloads end in bind, so they share the lookup order and the single failure path.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * Every field is final and set only in the constructor. scrollLayout is found by ID inside the
 * tree, while rootView is the top of that tree; the two are separate FrameLayouts.
 */
public final class ShareEditBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final GroupButtonUnSelected bottomButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final EditText noteEdit;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView bookNameText;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final ImageView outImage;

  @NonNull
  public final FrameLayout scrollLayout;

  @NonNull
  public final TextView speakText;

  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Takes the views in lookup order and stores them without checks. bind calls it only after all
   * thirteen lookups succeed.
   */
  public ShareEditBinding(@NonNull FrameLayout rootView,
      @NonNull GroupButtonUnSelected bottomButton, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout summaryLayout, @NonNull TextView contentText,
      @NonNull EditText noteEdit, @NonNull TextView summaryText, @NonNull TextView noteText,
      @NonNull TextView bookNameText, @NonNull ImageView contentImage, @NonNull ImageView outImage,
      @NonNull FrameLayout scrollLayout, @NonNull TextView speakText, @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.contentLayout = contentLayout;
    this.summaryLayout = summaryLayout;
    this.contentText = contentText;
    this.noteEdit = noteEdit;
    this.summaryText = summaryText;
    this.noteText = noteText;
    this.bookNameText = bookNameText;
    this.contentImage = contentImage;
    this.outImage = outImage;
    this.scrollLayout = scrollLayout;
    this.speakText = speakText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are generated for the root and it is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the share_edit root itself. Attaching
    // happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.share_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareEditBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so the exception can tell which one is missing.
    String missingId;
    // The first null lookup breaks to the throw, so only one missing view is reported even if
    // several are absent. For example, with the button and content layout present but
    // edit_layout_summary missing, the message ends with editLayoutSummary and the ten later
    // lookups are skipped.
    missingId: {
      missingId = "buttomUnselected";
      GroupButtonUnSelected bottomButton = rootView.findViewById(R.id.buttom_unselected);
      if (bottomButton == null) {
        break missingId;
      }

      missingId = "content";
      LinearLayout contentLayout = rootView.findViewById(R.id.content);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "editLayoutSummary";
      LinearLayout summaryLayout = rootView.findViewById(R.id.edit_layout_summary);
      if (summaryLayout == null) {
        break missingId;
      }

      missingId = "shareEditContent";
      TextView contentText = rootView.findViewById(R.id.share_edit_content);
      if (contentText == null) {
        break missingId;
      }

      missingId = "shareEditNote";
      EditText noteEdit = rootView.findViewById(R.id.share_edit_note);
      if (noteEdit == null) {
        break missingId;
      }

      missingId = "shareEditSummary";
      TextView summaryText = rootView.findViewById(R.id.share_edit_summary);
      if (summaryText == null) {
        break missingId;
      }

      missingId = "shareNoteTv";
      TextView noteText = rootView.findViewById(R.id.share_note_tv);
      if (noteText == null) {
        break missingId;
      }

      missingId = "shareOutBookName";
      // The resource IDs here mix cases, as in share_out_bookName. The missingId strings are the
      // camel-case forms that appear in the message.
      TextView bookNameText = rootView.findViewById(R.id.share_out_bookName);
      if (bookNameText == null) {
        break missingId;
      }

      missingId = "shareOutContentImage";
      ImageView contentImage = rootView.findViewById(R.id.share_out_Content_Image);
      if (contentImage == null) {
        break missingId;
      }

      missingId = "shareOutImage";
      ImageView outImage = rootView.findViewById(R.id.share_out_image);
      if (outImage == null) {
        break missingId;
      }

      missingId = "shareOutScroll";
      FrameLayout scrollLayout = rootView.findViewById(R.id.share_out_scroll);
      if (scrollLayout == null) {
        break missingId;
      }

      missingId = "shareSpeakTv";
      TextView speakText = rootView.findViewById(R.id.share_speak_tv);
      if (speakText == null) {
        break missingId;
      }

      missingId = "shareTitleBar";
      ZYTitleBar titleBar = rootView.findViewById(R.id.share_titleBar);
      if (titleBar == null) {
        break missingId;
      }

      // Unchecked cast of the root to FrameLayout. A different root type throws ClassCastException
      // here, after all lookups have passed.
      return new ShareEditBinding((FrameLayout) rootView, bottomButton, contentLayout, summaryLayout,
          contentText, noteEdit, summaryText, noteText, bookNameText, contentImage, outImage,
          scrollLayout, speakText, titleBar);
    }
    // Reached only by a break, so missingId names the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
