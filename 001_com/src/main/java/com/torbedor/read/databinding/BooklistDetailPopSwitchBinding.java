/*
 * Gives typed, final references to the views of layout booklist_detail_pop_switch: a
 * RelativeLayout root holding an icon, a line view and two CompoundButton_EX_NoTheme switches.
 * Callers get an instance from either inflate overload, which inflates the layout and hands its
 * root to bind. They can also call bind directly on a view that already holds the layout. bind
 * resolves every child by id once, so later code reads the fields instead of repeating
 * findViewById.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.CompoundButton_EX_NoTheme;
import com.torbedor.read.R;

public final class BooklistDetailPopSwitchBinding implements ViewBinding {
  /**
   * Holds the root passed to bind, cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final View line;

  @NonNull
  public final CompoundButton_EX_NoTheme switchCloseTv;

  @NonNull
  public final CompoundButton_EX_NoTheme switchOpenTv;

  public BooklistDetailPopSwitchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconIv,
      @NonNull View line, @NonNull CompoundButton_EX_NoTheme switchCloseTv,
      @NonNull CompoundButton_EX_NoTheme switchOpenTv) {
    this.rootView = rootView;
    this.iconIv = iconIv;
    this.line = line;
    this.switchCloseTv = switchCloseTv;
    this.switchOpenTv = switchOpenTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailPopSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailPopSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root's layout parameters be built for parent's
    // type, while attaching is done separately below. With attachToParent true, parent must not be
    // null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.booklist_detail_pop_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailPopSwitchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    String missingId;
    missingId: {
      id = R.id.icon_iv;
      ImageView iconIv = rootView.findViewById(id);
      if (iconIv == null) {
        missingId = "iconIv";
        break missingId;
      }

      id = com.vellelor.iReader.R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        missingId = "line";
        break missingId;
      }

      id = R.id.switch_close_tv;
      CompoundButton_EX_NoTheme switchCloseTv = rootView.findViewById(id);
      if (switchCloseTv == null) {
        missingId = "switchCloseTv";
        break missingId;
      }

      id = R.id.switch_open_tv;
      CompoundButton_EX_NoTheme switchOpenTv = rootView.findViewById(id);
      if (switchOpenTv == null) {
        missingId = "switchOpenTv";
        break missingId;
      }

      return new BooklistDetailPopSwitchBinding((RelativeLayout) rootView, iconIv, line,
          switchCloseTv, switchOpenTv);
    }
    // Reached only through a break, so missingId names the first view findViewById could not find.
    // For example, it is "switchOpenTv" when switch_open_tv is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
