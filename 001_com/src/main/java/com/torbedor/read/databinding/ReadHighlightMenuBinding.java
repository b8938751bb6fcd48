/*
 * Wraps the inflated read_highlight_menu layout in an object holding final, typed references to
 * its root and to thirteen child views, so callers reach them without repeated lookups. Callers
 * either pass a LayoutInflater to inflate, which builds the hierarchy and then delegates to bind,
 * or hand an existing root straight to bind. bind looks each child up by id once, in a fixed
 * order, and throws a NullPointerException naming the first one it cannot find. Apart from these
 * references the object keeps no state.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.guide.DictHighlightLinearLayout;
import com.torbedor.read.R;

/**
 * Implements ViewBinding so generic code can call getRoot; every field is final and set once in
 * the constructor, so an instance always refers to the same views.
 */
public final class ReadHighlightMenuBinding implements ViewBinding {
  /**
   * bind obtains this by casting the view it is given, not by an id lookup.
   */
  @NonNull
  public final DictHighlightLinearLayout rootView;

  @NonNull
  public final ScrollView dictScroll;

  @NonNull
  public final ImageView imgReadHighlightClear;

  @NonNull
  public final LinearLayout layoutDict;

  /**
   * Has the same custom layout type as the root; if the view at this id has another type, bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final DictHighlightLinearLayout layoutReadHightMid;

  @NonNull
  public final ImageView texReadHighlightBlue;

  @NonNull
  public final TextView texReadHighlightCopy;

  @NonNull
  public final TextView texReadHighlightCorrect;

  @NonNull
  public final TextView texReadHighlightGoogle;

  @NonNull
  public final ImageView texReadHighlightGreen;

  @NonNull
  public final TextView texReadHighlightNote;

  @NonNull
  public final ImageView texReadHighlightOrange;

  @NonNull
  public final ImageView texReadHighlightPurple;

  @NonNull
  public final TextView texReadHighlightShare;

  public ReadHighlightMenuBinding(@NonNull DictHighlightLinearLayout rootView,
      @NonNull ScrollView dictScroll, @NonNull ImageView imgReadHighlightClear,
      @NonNull LinearLayout layoutDict, @NonNull DictHighlightLinearLayout layoutReadHightMid,
      @NonNull ImageView texReadHighlightBlue, @NonNull TextView texReadHighlightCopy,
      @NonNull TextView texReadHighlightCorrect, @NonNull TextView texReadHighlightGoogle,
      @NonNull ImageView texReadHighlightGreen, @NonNull TextView texReadHighlightNote,
      @NonNull ImageView texReadHighlightOrange, @NonNull ImageView texReadHighlightPurple,
      @NonNull TextView texReadHighlightShare) {
    this.rootView = rootView;
    this.dictScroll = dictScroll;
    this.imgReadHighlightClear = imgReadHighlightClear;
    this.layoutDict = layoutDict;
    this.layoutReadHightMid = layoutReadHightMid;
    this.texReadHighlightBlue = texReadHighlightBlue;
    this.texReadHighlightCopy = texReadHighlightCopy;
    this.texReadHighlightCorrect = texReadHighlightCorrect;
    this.texReadHighlightGoogle = texReadHighlightGoogle;
    this.texReadHighlightGreen = texReadHighlightGreen;
    this.texReadHighlightNote = texReadHighlightNote;
    this.texReadHighlightOrange = texReadHighlightOrange;
    this.texReadHighlightPurple = texReadHighlightPurple;
    this.texReadHighlightShare = texReadHighlightShare;
  }

  /**
   * Returns the narrowed root type, so callers can use DictHighlightLinearLayout members without a
   * cast.
   */
  @Override
  @NonNull
  public DictHighlightLinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater ignores the root's layout_ attributes, so the result is
   * detached and the caller supplies layout params when adding it.
   */
  @NonNull
  public static ReadHighlightMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadHighlightMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would otherwise return the parent
    // rather than the layout's own top view that bind needs; passing parent still builds the
    // root's layout params for that parent.
    View root = inflater.inflate(R.layout.read_highlight_menu, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a DictHighlightLinearLayout because it is cast at the end; findViewById
   * searches rootView and its descendants.
   */
  @NonNull
  public static ReadHighlightMenuBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // A failed lookup breaks out of this labeled block and skips the constructor call, so the
    // throw after the block runs whenever any child is absent.
    missingId:
    {
      missingId = "dictScroll";
      ScrollView dictScroll = (ScrollView) rootView.findViewById(R.id.dict_scroll);
      if (dictScroll == null) {
        break missingId;
      }

      missingId = "imgReadHighlightClear";
      ImageView imgReadHighlightClear = (ImageView) rootView.findViewById(R.id.img_read_highlight_clear);
      if (imgReadHighlightClear == null) {
        break missingId;
      }

      missingId = "layoutDict";
      LinearLayout layoutDict = (LinearLayout) rootView.findViewById(R.id.layout_dict);
      if (layoutDict == null) {
        break missingId;
      }

      missingId = "layoutReadHightMid";
      DictHighlightLinearLayout layoutReadHightMid = (DictHighlightLinearLayout) rootView.findViewById(R.id.layout_read_hight_mid);
      if (layoutReadHightMid == null) {
        break missingId;
      }

      missingId = "texReadHighlightBlue";
      ImageView texReadHighlightBlue = (ImageView) rootView.findViewById(R.id.tex_read_highlight_blue);
      if (texReadHighlightBlue == null) {
        break missingId;
      }

      missingId = "texReadHighlightCopy";
      TextView texReadHighlightCopy = (TextView) rootView.findViewById(R.id.tex_read_highlight_copy);
      if (texReadHighlightCopy == null) {
        break missingId;
      }

      missingId = "texReadHighlightCorrect";
      TextView texReadHighlightCorrect = (TextView) rootView.findViewById(R.id.tex_read_highlight_correct);
      if (texReadHighlightCorrect == null) {
        break missingId;
      }

      missingId = "texReadHighlightGoogle";
      TextView texReadHighlightGoogle = (TextView) rootView.findViewById(R.id.tex_read_highlight_google);
      if (texReadHighlightGoogle == null) {
        break missingId;
      }

      missingId = "texReadHighlightGreen";
      ImageView texReadHighlightGreen = (ImageView) rootView.findViewById(R.id.tex_read_highlight_green);
      if (texReadHighlightGreen == null) {
        break missingId;
      }

      missingId = "texReadHighlightNote";
      TextView texReadHighlightNote = (TextView) rootView.findViewById(R.id.tex_read_highlight_note);
      if (texReadHighlightNote == null) {
        break missingId;
      }

      missingId = "texReadHighlightOrange";
      ImageView texReadHighlightOrange = (ImageView) rootView.findViewById(R.id.tex_read_highlight_orange);
      if (texReadHighlightOrange == null) {
        break missingId;
      }

      missingId = "texReadHighlightPurple";
      ImageView texReadHighlightPurple = (ImageView) rootView.findViewById(R.id.tex_read_highlight_purple);
      if (texReadHighlightPurple == null) {
        break missingId;
      }

      missingId = "texReadHighlightShare";
      TextView texReadHighlightShare = (TextView) rootView.findViewById(R.id.tex_read_highlight_share);
      if (texReadHighlightShare == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view.
      return new ReadHighlightMenuBinding((DictHighlightLinearLayout) rootView, dictScroll,
          imgReadHighlightClear, layoutDict, layoutReadHightMid, texReadHighlightBlue,
          texReadHighlightCopy, texReadHighlightCorrect, texReadHighlightGoogle,
          texReadHighlightGreen, texReadHighlightNote, texReadHighlightOrange,
          texReadHighlightPurple, texReadHighlightShare);
    }
    // Example: if dict_scroll exists but img_read_highlight_clear does not, missingId was last set
    // to "imgReadHighlightClear", so the message ends with that name; later views are never looked
    // up, so only the first gap is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
