/*
 * Binds a LinearLayout-rooted screen holding a ZYTitleBar, a ZYViewPager, three LinearLayouts and
 * two TextViews. inflate creates the tree from my_booklist and hands it to bind. bind resolves all
 * seven children in the order its checks appear and returns the binding only when each one is
 * found. The resulting object is a set of final references, so a view later removed from the tree
 * stays reachable through its field.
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

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

public final class MyBooklistBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView collectText;

  /**
   * indicatorCollect and indicatorMy are both plain LinearLayouts, so their types do not tell them
   * apart; only the ids indicator_collect and indicator_my do.
   */
  @NonNull
  public final LinearLayout indicatorCollect;

  @NonNull
  public final LinearLayout indicatorMy;

  @NonNull
  public final ZYViewPager myBooklistViewPager;

  @NonNull
  public final TextView myText;

  @NonNull
  public final ZYTitleBar publicTitle;

  /**
   * Looked up by the id themell_skin_and_font, under the same spelling as this field.
   */
  @NonNull
  public final LinearLayout themellSkinAndFont;

  /**
   * Eight parameters, several sharing a type, so argument order matters; bind passes them in this
   * declared order.
   */
  public MyBooklistBinding(@NonNull LinearLayout rootView, @NonNull TextView collectText,
      @NonNull LinearLayout indicatorCollect, @NonNull LinearLayout indicatorMy,
      @NonNull ZYViewPager myBooklistViewPager, @NonNull TextView myText,
      @NonNull ZYTitleBar publicTitle, @NonNull LinearLayout themellSkinAndFont) {
    this.rootView = rootView;
    this.collectText = collectText;
    this.indicatorCollect = indicatorCollect;
    this.indicatorMy = indicatorMy;
    this.myBooklistViewPager = myBooklistViewPager;
    this.myText = myText;
    this.publicTitle = publicTitle;
    this.themellSkinAndFont = themellSkinAndFont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyBooklistBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that returns the screen detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyBooklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; the attach step below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.my_booklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyBooklistBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Seven lookups follow in the order of the constructor's parameters; the first one that
      // returns null ends the block and decides the exception message.
      TextView collectText = rootView.findViewById(R.id.collect_text);
      if (collectText == null) {
        missingId = "collectText";
        break missingId;
      }
      LinearLayout indicatorCollect = rootView.findViewById(R.id.indicator_collect);
      if (indicatorCollect == null) {
        missingId = "indicatorCollect";
        break missingId;
      }
      LinearLayout indicatorMy = rootView.findViewById(R.id.indicator_my);
      if (indicatorMy == null) {
        missingId = "indicatorMy";
        break missingId;
      }
      ZYViewPager myBooklistViewPager = rootView.findViewById(R.id.my_booklist_view_pager);
      if (myBooklistViewPager == null) {
        missingId = "myBooklistViewPager";
        break missingId;
      }
      TextView myText = rootView.findViewById(R.id.my_text);
      if (myText == null) {
        missingId = "myText";
        break missingId;
      }
      // Uses the same public_title id as MsgCenterLayoutBinding, which works because lookups are
      // scoped to the tree passed in.
      ZYTitleBar publicTitle = rootView.findViewById(R.id.public_title);
      if (publicTitle == null) {
        missingId = "publicTitle";
        break missingId;
      }
      LinearLayout themellSkinAndFont = rootView.findViewById(R.id.themell_skin_and_font);
      if (themellSkinAndFont == null) {
        missingId = "themellSkinAndFont";
        break missingId;
      }
      // Reached only when all seven views are non-null; the root itself is not searched for but
      // cast to LinearLayout.
      return new MyBooklistBinding((LinearLayout) rootView, collectText, indicatorCollect,
          indicatorMy, myBooklistViewPager, myText, publicTitle, themellSkinAndFont);
    }
    // For example, a tree lacking both my_text and public_title reports myText, since its check
    // comes first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
