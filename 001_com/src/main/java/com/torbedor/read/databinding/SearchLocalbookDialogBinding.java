/*
 * Holds typed references to the views of the search_localbook_dialog layout, so callers can reach
 * them without repeated lookups. An instance comes from inflate, which inflates the layout and
 * passes its root to bind, or from bind called directly on a view tree that is already inflated.
 * bind finds each required child by id and fails with a NullPointerException naming the first one
 * it cannot find. Every field is final and set once in the constructor, so an instance stays tied
 * to the single view tree it was bound to.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.read.R;

public final class SearchLocalbookDialogBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to LinearLayout, and getRoot hands it
   * back unchanged.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btDismiss;

  @NonNull
  public final Button btSearchToBookcity;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView_EX_TH ibtnBack;

  @NonNull
  public final ImageView ibtnScan;

  @NonNull
  public final ImageView ibtnSearchIcon;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llSearchBar;

  @NonNull
  public final ListView lvSearchBooks;

  @NonNull
  public final RelativeLayout rlSearchNomatch;

  @NonNull
  public final ThemeRelativeLayout searchBgID;

  @NonNull
  public final ThemeLinearLayout searchTitlebar;

  @NonNull
  public final TextView tvPrompt;

  public SearchLocalbookDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btDismiss,
      @NonNull Button btSearchToBookcity, @NonNull EditText etSearch,
      @NonNull ImageView_EX_TH ibtnBack, @NonNull ImageView ibtnScan,
      @NonNull ImageView ibtnSearchIcon, @NonNull View line, @NonNull LinearLayout llSearchBar,
      @NonNull ListView lvSearchBooks, @NonNull RelativeLayout rlSearchNomatch,
      @NonNull ThemeRelativeLayout searchBgID, @NonNull ThemeLinearLayout searchTitlebar,
      @NonNull TextView tvPrompt) {
    this.rootView = rootView;
    this.btDismiss = btDismiss;
    this.btSearchToBookcity = btSearchToBookcity;
    this.etSearch = etSearch;
    this.ibtnBack = ibtnBack;
    this.ibtnScan = ibtnScan;
    this.ibtnSearchIcon = ibtnSearchIcon;
    this.line = line;
    this.llSearchBar = llSearchBar;
    this.lvSearchBooks = lvSearchBooks;
    this.rlSearchNomatch = rlSearchNomatch;
    this.searchBgID = searchBgID;
    this.searchTitlebar = searchTitlebar;
    this.tvPrompt = tvPrompt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocalbookDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLocalbookDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The attach
    // flag given to the inflater stays false because with true it would return the parent rather
    // than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.search_localbook_dialog, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocalbookDialogBinding bind(@NonNull View rootView) {
    // This is assigned just before every break, so it always holds a name when the throw after the
    // block runs.
    String missingId;
    // Lookups run in field order, and the first null result breaks out of this block, so only the
    // earliest missing view is reported. For example, if both etSearch and tvPrompt are absent,
    // the message names etSearch.
    missingId: {
      Button btDismiss = rootView.findViewById(R.id.bt_dismiss);
      if (btDismiss == null) {
        missingId = "btDismiss";
        break missingId;
      }

      Button btSearchToBookcity = rootView.findViewById(R.id.bt_search_to_bookcity);
      if (btSearchToBookcity == null) {
        missingId = "btSearchToBookcity";
        break missingId;
      }

      EditText etSearch = rootView.findViewById(R.id.et_search);
      if (etSearch == null) {
        missingId = "etSearch";
        break missingId;
      }

      ImageView_EX_TH ibtnBack = rootView.findViewById(R.id.ibtn_back);
      if (ibtnBack == null) {
        missingId = "ibtnBack";
        break missingId;
      }

      ImageView ibtnScan = rootView.findViewById(R.id.ibtn_scan);
      if (ibtnScan == null) {
        missingId = "ibtnScan";
        break missingId;
      }

      ImageView ibtnSearchIcon = rootView.findViewById(R.id.ibtn_search_icon);
      if (ibtnSearchIcon == null) {
        missingId = "ibtnSearchIcon";
        break missingId;
      }

      // Unlike the other children, this id is read from the com.vellelor.iReader R class.
      View line = rootView.findViewById(com.vellelor.iReader.R.id.line);
      if (line == null) {
        missingId = "line";
        break missingId;
      }

      LinearLayout llSearchBar = rootView.findViewById(R.id.ll_search_bar);
      if (llSearchBar == null) {
        missingId = "llSearchBar";
        break missingId;
      }

      ListView lvSearchBooks = rootView.findViewById(R.id.lv_search_books);
      if (lvSearchBooks == null) {
        missingId = "lvSearchBooks";
        break missingId;
      }

      RelativeLayout rlSearchNomatch = rootView.findViewById(R.id.rl_search_nomatch);
      if (rlSearchNomatch == null) {
        missingId = "rlSearchNomatch";
        break missingId;
      }

      ThemeRelativeLayout searchBgID = rootView.findViewById(R.id.search_bg_ID);
      if (searchBgID == null) {
        missingId = "searchBgID";
        break missingId;
      }

      ThemeLinearLayout searchTitlebar = rootView.findViewById(R.id.search_titlebar);
      if (searchTitlebar == null) {
        missingId = "searchTitlebar";
        break missingId;
      }

      TextView tvPrompt = rootView.findViewById(R.id.tv_prompt);
      if (tvPrompt == null) {
        missingId = "tvPrompt";
        break missingId;
      }

      // This is reached only when all thirteen children were found. The cast throws
      // ClassCastException if the bound root is not a LinearLayout.
      return new SearchLocalbookDialogBinding((LinearLayout) rootView, btDismiss,
          btSearchToBookcity, etSearch, ibtnBack, ibtnScan, ibtnSearchIcon, line, llSearchBar,
          lvSearchBooks, rlSearchNomatch, searchBgID, searchTitlebar, tvPrompt);
    }
    // Reached only through a break, so the message is the fixed prefix plus one field name, as in
    // "Missing required view with ID: btDismiss".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
