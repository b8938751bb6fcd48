/*
 * Holds final references to ten child views of the pop_read_chap_list2 layout beneath a
 * LinearLayout root, including a ZYTabView and a ZYViewPager. The inflate overloads delegate to
 * each other and then to bind, so creating and binding share one validation path. bind resolves
 * all ten ids through this module's R in declaration order and throws NullPointerException naming
 * the first one absent; no partial binding is ever returned. After every lookup succeeds, the root
 * must still cast to LinearLayout.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.read.R;

public final class PopReadChapList2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ZYTabView aliquotEx;

  @NonNull
  public final ImageView chapListDiv;

  @NonNull
  public final LinearLayout chapListGroup;

  @NonNull
  public final TextView chapListTitle;

  @NonNull
  public final TextView chapListTitleName;

  @NonNull
  public final ZYViewPager chapViewPager;

  @NonNull
  public final LinearLayout exportNotes;

  @NonNull
  public final FrameLayout flTopInfo;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView rivCover;

  /**
   * The constructor does no checks of its own; it relies on bind passing non-null views, and
   * direct callers must do the same.
   */
  public PopReadChapList2Binding(@NonNull LinearLayout rootView, @NonNull ZYTabView aliquotEx,
      @NonNull ImageView chapListDiv, @NonNull LinearLayout chapListGroup,
      @NonNull TextView chapListTitle, @NonNull TextView chapListTitleName,
      @NonNull ZYViewPager chapViewPager, @NonNull LinearLayout exportNotes,
      @NonNull FrameLayout flTopInfo, @NonNull ImageView ivArrow, @NonNull ImageView rivCover) {
    this.rootView = rootView;
    this.aliquotEx = aliquotEx;
    this.chapListDiv = chapListDiv;
    this.chapListGroup = chapListGroup;
    this.chapListTitle = chapListTitle;
    this.chapListTitleName = chapListTitleName;
    this.chapViewPager = chapViewPager;
    this.exportNotes = exportNotes;
    this.flTopInfo = flTopInfo;
    this.ivArrow = ivArrow;
    this.rivCover = rivCover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadChapList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadChapList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps parent's layout params without adding the view; addView
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_read_chap_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadChapList2Binding bind(@NonNull View rootView) {
    // Leaves the block with missingId naming the first required view that was not found.
    int id;
    String missingId;
    missingId: {
      // Assigning to ZYTabView, and later to ZYViewPager, casts the found view, so a view of
      // another class under aliquot_ex or chapViewPager throws ClassCastException instead of being
      // reported missing.
      id = R.id.aliquot_ex;
      ZYTabView aliquotEx = rootView.findViewById(id);
      if (aliquotEx == null) {
        missingId = "aliquotEx";
        break missingId;
      }

      id = R.id.chap_list_div;
      ImageView chapListDiv = rootView.findViewById(id);
      if (chapListDiv == null) {
        missingId = "chapListDiv";
        break missingId;
      }

      id = R.id.chap_list_group;
      LinearLayout chapListGroup = rootView.findViewById(id);
      if (chapListGroup == null) {
        missingId = "chapListGroup";
        break missingId;
      }

      id = R.id.chap_list_title;
      TextView chapListTitle = rootView.findViewById(id);
      if (chapListTitle == null) {
        missingId = "chapListTitle";
        break missingId;
      }

      id = R.id.chap_list_title_name;
      TextView chapListTitleName = rootView.findViewById(id);
      if (chapListTitleName == null) {
        missingId = "chapListTitleName";
        break missingId;
      }

      // chapViewPager and exportNotes are camelCase ids while the rest are snake_case; the R names
      // must match the layout spelling exactly.
      id = R.id.chapViewPager;
      ZYViewPager chapViewPager = rootView.findViewById(id);
      if (chapViewPager == null) {
        missingId = "chapViewPager";
        break missingId;
      }

      id = R.id.exportNotes;
      LinearLayout exportNotes = rootView.findViewById(id);
      if (exportNotes == null) {
        missingId = "exportNotes";
        break missingId;
      }

      id = R.id.fl_top_info;
      FrameLayout flTopInfo = rootView.findViewById(id);
      if (flTopInfo == null) {
        missingId = "flTopInfo";
        break missingId;
      }

      // iv_arrow resolves through this module's R, so it is a separate lookup from the
      // com.vellelor.iReader.R ids used in some of the other bindings.
      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        missingId = "ivArrow";
        break missingId;
      }

      id = R.id.riv_cover;
      ImageView rivCover = rootView.findViewById(id);
      if (rivCover == null) {
        missingId = "rivCover";
        break missingId;
      }

      // Arguments follow constructor order; several share a type (four ImageViews or
      // LinearLayouts, two TextViews), so a swap would compile and bind the wrong view.
      return new PopReadChapList2Binding((LinearLayout) rootView, aliquotEx, chapListDiv,
          chapListGroup, chapListTitle, chapListTitleName, chapViewPager, exportNotes, flTopInfo,
          ivArrow, rivCover);
    }
    // If chap_list_title_name is missing, the first four lookups pass, missingId becomes
    // chapListTitleName, and chapViewPager through rivCover are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
