/*
 * Binds the read_list_item_note layout, giving final typed access to its LinearLayout root and
 * nine child views. inflate creates the hierarchy and passes its top view to bind, which is also
 * the entry point for a view inflated elsewhere. bind resolves the children in a fixed order and
 * throws a NullPointerException naming the first one missing, so a finished instance has every
 * field set.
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

public final class ReadListItemNoteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgColor;

  /**
   * Plain View with no cast in bind, so any view type at item_div is accepted.
   */
  @NonNull
  public final View itemDiv;

  /**
   * itemNoteEdit and itemNoteRemark are TextViews; bind casts them, so another view type at these
   * ids raises ClassCastException.
   */
  @NonNull
  public final TextView itemNoteEdit;

  @NonNull
  public final TextView itemNoteRemark;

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
   * Assigns the references as given; nothing is checked here, so a direct caller is responsible
   * for non-null views.
   */
  public ReadListItemNoteBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgColor,
      @NonNull View itemDiv, @NonNull TextView itemNoteEdit, @NonNull TextView itemNoteRemark,
      @NonNull LinearLayout layoutReadNote, @NonNull TextView texChapname,
      @NonNull TextView texNote, @NonNull TextView texNoteSrc, @NonNull TextView texTime) {
    this.rootView = rootView;
    this.imgColor = imgColor;
    this.itemDiv = itemDiv;
    this.itemNoteEdit = itemNoteEdit;
    this.itemNoteRemark = itemNoteRemark;
    this.layoutReadNote = layoutReadNote;
    this.texChapname = texChapname;
    this.texNote = texNote;
    this.texNoteSrc = texNoteSrc;
    this.texTime = texTime;
  }

  /**
   * The return type is narrowed to LinearLayout, so no cast is needed for layout-specific calls.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadListItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadListItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout's top view, which is what bind
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.read_list_item_note, parent, false);
    // Reached only with attachToParent true, which then needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadListItemNoteBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Example: with img_color, item_div and item_note_edit present but item_note_remark absent,
    // the break leaves missingId as "itemNoteRemark", and the message ends with that name.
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

      missingId = "itemNoteEdit";
      TextView itemNoteEdit = (TextView) rootView.findViewById(R.id.item_note_edit);
      if (itemNoteEdit == null) {
        break missingId;
      }

      missingId = "itemNoteRemark";
      TextView itemNoteRemark = (TextView) rootView.findViewById(R.id.item_note_remark);
      if (itemNoteRemark == null) {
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

      // Reached only after all nine lookups succeed; the root cast needs a LinearLayout.
      return new ReadListItemNoteBinding((LinearLayout) rootView, imgColor, itemDiv, itemNoteEdit,
          itemNoteRemark, layoutReadNote, texChapname, texNote, texNoteSrc, texTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
