/*
 * Holds the views of one page list row: a divider, a font name label, a selection icon and a
 * nested RelativeLayout found under themell_skin_and_font. Each inflate call yields a fresh tree,
 * so inflating one row per item gives independent bindings. bind can also wrap an existing row
 * view. It checks the four children in order and throws NullPointerException naming the first
 * missing id.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class PageListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView fontName;

  @NonNull
  public final ImageView selectIcon;

  /**
   * findViewById also matches rootView itself, so this may be the same object as rootView if the
   * root carries this id.
   */
  @NonNull
  public final RelativeLayout skinAndFont;

  public PageListItemBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull TextView fontName, @NonNull ImageView selectIcon,
      @NonNull RelativeLayout skinAndFont) {
    this.rootView = rootView;
    this.divider = divider;
    this.fontName = fontName;
    this.selectIcon = selectIcon;
    this.skinAndFont = skinAndFont;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching returns the row root, which lets bind cast it to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.page_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageListItemBinding bind(@NonNull View rootView) {
    View divider = rootView.findViewById(R.id.divider_id);
    if (divider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("dividerId"));
    }
    TextView fontName = rootView.findViewById(R.id.font_name_txt);
    if (fontName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("fontNameTxt"));
    }
    ImageView selectIcon = rootView.findViewById(R.id.select_id);
    if (selectIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("selectId"));
    }
    RelativeLayout skinAndFont = rootView.findViewById(R.id.themell_skin_and_font);
    if (skinAndFont == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("themellSkinAndFont"));
    }
    return new PageListItemBinding((RelativeLayout) rootView, divider, fontName, selectIcon,
        skinAndFont);
  }
}
