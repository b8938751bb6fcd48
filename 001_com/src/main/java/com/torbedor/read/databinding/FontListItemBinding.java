/*
 * Binds the font_list_item row: a ConstraintLayout root holding a divider, a font name text, a
 * selection icon and a nested ConstraintLayout. bind resolves the four children in a fixed order
 * and stops at the first one it cannot find. The inflate overloads only create the view tree and
 * delegate to bind.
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

public final class FontListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView fontNameText;

  @NonNull
  public final AppCompatImageView selectIcon;

  @NonNull
  public final ConstraintLayout skinAndFontLayout;

  public FontListItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatTextView fontNameText, @NonNull AppCompatImageView selectIcon,
      @NonNull ConstraintLayout skinAndFontLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.fontNameText = fontNameText;
    this.selectIcon = selectIcon;
    this.skinAndFontLayout = skinAndFontLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontListItemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Any failed lookup in the labeled block jumps straight to the throw, with id and missingId
    // still set from that step. For example, if divider_id is found but font_name_txt is not, the
    // message ends in "fontNameTxt" and the last two ids are never searched.
    missingId: {
      id = R.id.divider_id;
      // The missingId strings follow the resource ids, not the field names. "dividerId" fills
      // divider, "selectId" fills selectIcon and "themellSkinAndFont" fills skinAndFontLayout.
      missingId = "dividerId";
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.font_name_txt;
      missingId = "fontNameTxt";
      AppCompatTextView fontNameText = rootView.findViewById(id);
      if (fontNameText == null) {
        break missingId;
      }

      id = R.id.select_id;
      missingId = "selectId";
      AppCompatImageView selectIcon = rootView.findViewById(id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.themell_skin_and_font;
      missingId = "themellSkinAndFont";
      // Whatever carries themell_skin_and_font must be a ConstraintLayout, because the assignment
      // casts the result and throws ClassCastException otherwise.
      ConstraintLayout skinAndFontLayout = rootView.findViewById(id);
      if (skinAndFontLayout == null) {
        break missingId;
      }

      // rootView itself must also be a ConstraintLayout for this cast to succeed.
      return new FontListItemBinding((ConstraintLayout) rootView, divider, fontNameText, selectIcon,
          skinAndFontLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
