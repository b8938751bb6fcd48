/*
 * Binds the read_list_item_note2 layout: a LinearLayout root plus seven child views, each looked
 * up by id once and kept in a final field. Inflation goes through inflate, which always ends in
 * bind. bind fails fast with a NullPointerException naming the first absent child, so a returned
 * instance never holds a null view.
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

public final class ReadListItemNote2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgColor;

  /**
   * Declared as plain View, and bind does no cast for it, so any view type at item_div is
   * accepted; only View members are usable without a cast.
   */
  @NonNull
  public final View itemDiv;

  @NonNull
  public final LinearLayout layoutReadNote;

  @NonNull
  public final TextView texChapname;

  @NonNull
  public final TextView texNote;

  @NonNull
  public final TextView texNoteSrc;

  @NonNull
  public final TextView texTime;

  /**
   * Called by bind; a direct caller must supply the views itself, as nothing here checks them.
   */
  public ReadListItemNote2Binding(@NonNull LinearLayout rootView, @NonNull ImageView imgColor,
      @NonNull View itemDiv, @NonNull LinearLayout layoutReadNote, @NonNull TextView texChapname,
      @NonNull TextView texNote, @NonNull TextView texNoteSrc, @NonNull TextView texTime) {
    this.rootView = rootView;
    this.imgColor = imgColor;
    this.itemDiv = itemDiv;
    this.layoutReadNote = layoutReadNote;
    this.texChapname = texChapname;
    this.texNote = texNote;
    this.texNoteSrc = texNoteSrc;
    this.texTime = texTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadListItemNote2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadListItemNote2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's top view; with true it would return
    // parent, and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.read_list_item_note2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadListItemNote2Binding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Any null lookup leaves the block early and the throw below runs; e.g. a missing tex_note
    // gives a message ending in "texNote", and texNoteSrc and texTime are never searched for.
    missingId:
    {
      missingId = "imgColor";
      ImageView imgColor = (ImageView) rootView.findViewById(R.id.img_color);
      if (imgColor == null) {
        break missingId;
      }

      missingId = "itemDiv";
      View itemDiv = rootView.findViewById(R.id.item_div);
      if (itemDiv == null) {
        break missingId;
      }

      missingId = "layoutReadNote";
      LinearLayout layoutReadNote = (LinearLayout) rootView.findViewById(R.id.layout_read_note);
      if (layoutReadNote == null) {
        break missingId;
      }

      missingId = "texChapname";
      TextView texChapname = (TextView) rootView.findViewById(R.id.tex_chapname);
      if (texChapname == null) {
        break missingId;
      }

      missingId = "texNote";
      TextView texNote = (TextView) rootView.findViewById(R.id.tex_note);
      if (texNote == null) {
        break missingId;
      }

      missingId = "texNoteSrc";
      TextView texNoteSrc = (TextView) rootView.findViewById(R.id.tex_note_src);
      if (texNoteSrc == null) {
        break missingId;
      }

      missingId = "texTime";
      TextView texTime = (TextView) rootView.findViewById(R.id.tex_time);
      if (texTime == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new ReadListItemNote2Binding((LinearLayout) rootView, imgColor, itemDiv, layoutReadNote,
          texChapname, texNote, texNoteSrc, texTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
