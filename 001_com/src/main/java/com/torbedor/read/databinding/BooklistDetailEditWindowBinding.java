/*
 * Binds the booklist_detail_edit_window layout to ten typed child fields plus its LinearLayout
 * root. Either inflate overload creates the tree and hands it to bind, or a caller passes an
 * already inflated root to bind directly. bind resolves every child before constructing the
 * object, so a missing id or a root of the wrong class stops creation with an exception. The
 * fields are final, so one binding always refers to the same view instances.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistDetailEditWindowBinding implements ViewBinding {
  /**
   * Root of this layout; getRoot returns it, and bind requires the inflated top view to be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView booklistFilterPromptContent;

  @NonNull
  public final TextView booklistFilterPromptTitle;

  @NonNull
  public final EditText booklistIntruduceEtv;

  @NonNull
  public final Button booklistNameCancel;

  @NonNull
  public final Button booklistNameComplete;

  @NonNull
  public final EditText booklistNameEtv;

  @NonNull
  public final TextView booklistOverplusDescriptionNumber;

  @NonNull
  public final TextView booklistOverplusNameNumber;

  @NonNull
  public final LinearLayout contentTopLl;

  @NonNull
  public final TextView titleTv;

  public BooklistDetailEditWindowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView booklistFilterPromptContent, @NonNull TextView booklistFilterPromptTitle,
      @NonNull EditText booklistIntruduceEtv, @NonNull Button booklistNameCancel,
      @NonNull Button booklistNameComplete, @NonNull EditText booklistNameEtv,
      @NonNull TextView booklistOverplusDescriptionNumber,
      @NonNull TextView booklistOverplusNameNumber, @NonNull LinearLayout contentTopLl,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.booklistFilterPromptContent = booklistFilterPromptContent;
    this.booklistFilterPromptTitle = booklistFilterPromptTitle;
    this.booklistIntruduceEtv = booklistIntruduceEtv;
    this.booklistNameCancel = booklistNameCancel;
    this.booklistNameComplete = booklistNameComplete;
    this.booklistNameEtv = booklistNameEtv;
    this.booklistOverplusDescriptionNumber = booklistOverplusDescriptionNumber;
    this.booklistOverplusNameNumber = booklistOverplusNameNumber;
    this.contentTopLl = contentTopLl;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooklistDetailEditWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with a null parent and no attaching; the returned root has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooklistDetailEditWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout's own root, which bind
    // needs; attaching, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.booklist_detail_edit_window, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooklistDetailEditWindowBinding bind(@NonNull View rootView) {
    // Carries the field name of the first view that could not be found out of the labeled block.
    String missingId;
    // Checks run in field order and stop at the first null, so only one missing view is ever named
    // even if several are absent. A view of a different class under one of these ids fails its
    // cast with ClassCastException instead.
    missingId: {
      TextView booklistFilterPromptContent = (TextView) rootView.findViewById(R.id.booklist_filter_prompt_content);
      if (booklistFilterPromptContent == null) {
        missingId = "booklistFilterPromptContent";
        break missingId;
      }

      TextView booklistFilterPromptTitle = (TextView) rootView.findViewById(R.id.booklist_filter_prompt_title);
      if (booklistFilterPromptTitle == null) {
        missingId = "booklistFilterPromptTitle";
        break missingId;
      }

      EditText booklistIntruduceEtv = (EditText) rootView.findViewById(R.id.booklist_intruduce_etv);
      if (booklistIntruduceEtv == null) {
        missingId = "booklistIntruduceEtv";
        break missingId;
      }

      Button booklistNameCancel = (Button) rootView.findViewById(R.id.booklist_name_cancel);
      if (booklistNameCancel == null) {
        missingId = "booklistNameCancel";
        break missingId;
      }

      Button booklistNameComplete = (Button) rootView.findViewById(R.id.booklist_name_complete);
      if (booklistNameComplete == null) {
        missingId = "booklistNameComplete";
        break missingId;
      }

      EditText booklistNameEtv = (EditText) rootView.findViewById(R.id.booklist_name_etv);
      if (booklistNameEtv == null) {
        missingId = "booklistNameEtv";
        break missingId;
      }

      TextView booklistOverplusDescriptionNumber = (TextView) rootView.findViewById(R.id.booklist_overplus_description_number);
      if (booklistOverplusDescriptionNumber == null) {
        missingId = "booklistOverplusDescriptionNumber";
        break missingId;
      }

      TextView booklistOverplusNameNumber = (TextView) rootView.findViewById(R.id.booklist_overplus_name_number);
      if (booklistOverplusNameNumber == null) {
        missingId = "booklistOverplusNameNumber";
        break missingId;
      }

      LinearLayout contentTopLl = (LinearLayout) rootView.findViewById(R.id.content_top_ll);
      if (contentTopLl == null) {
        missingId = "contentTopLl";
        break missingId;
      }

      TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
      if (titleTv == null) {
        missingId = "titleTv";
        break missingId;
      }

      // Reached only after all ten lookups have found their views.
      return new BooklistDetailEditWindowBinding((LinearLayout) rootView,
          booklistFilterPromptContent, booklistFilterPromptTitle, booklistIntruduceEtv,
          booklistNameCancel, booklistNameComplete, booklistNameEtv,
          booklistOverplusDescriptionNumber, booklistOverplusNameNumber, contentTopLl, titleTv);
    }
    // The message uses the field name, for example a layout without title_tv gives "Missing
    // required view with ID: titleTv".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
