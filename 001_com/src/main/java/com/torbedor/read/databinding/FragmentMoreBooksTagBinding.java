/*
 * Holds typed references to the four views of the fragment_more_books_tag layout, whose root is a
 * LinearLayout. The inflate overloads inflate without attaching, optionally add the root to a
 * parent, and call bind; bind then checks each id in turn and either builds the holder or throws a
 * NullPointerException naming the first absent field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

/** View binding for {@code R.layout.fragment_more_books_tag}. */
public final class FragmentMoreBooksTagBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final RecyclerView moreListRecyclerview;

  @NonNull
  public final NoDataView noDataView;

  @NonNull
  public final ZYTitleBar publicTop;

  /**
   * Stores the references as given, with no null checks of its own.
   */
  public FragmentMoreBooksTagBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup chipGroup, @NonNull RecyclerView moreListRecyclerview,
      @NonNull NoDataView noDataView, @NonNull ZYTitleBar publicTop) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.moreListRecyclerview = moreListRecyclerview;
    this.noDataView = noDataView;
    this.publicTop = publicTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBooksTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBooksTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; if attachToParent is true while parent is null,
    // the addView call below throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_more_books_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBooksTagBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // chipGroup and moreListRecyclerview take their ids from com.vellelor.iReader.R, while the
      // other two use this module's R.
      id = com.vellelor.iReader.R.id.chip_group;
      missingId = "chipGroup";
      ChipGroup chipGroup = rootView.findViewById(id);
      if (chipGroup == null) {
        break missingId;
      }

      id = com.vellelor.iReader.R.id.more_list_recyclerview;
      missingId = "moreListRecyclerview";
      RecyclerView moreListRecyclerview = rootView.findViewById(id);
      if (moreListRecyclerview == null) {
        break missingId;
      }

      id = R.id.no_data_view;
      missingId = "noDataView";
      NoDataView noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.public_top;
      missingId = "publicTop";
      ZYTitleBar publicTop = rootView.findViewById(id);
      if (publicTop == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails with
      // ClassCastException even when all four views are found.
      return new FragmentMoreBooksTagBinding((LinearLayout) rootView, chipGroup,
          moreListRecyclerview, noDataView, publicTop);
    }
    // missingId holds the field name of the first failed lookup, for example "noDataView" when
    // no_data_view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
