/*
 * Inflates the dialog_sign_rec_book_sheet layout and keeps typed references to its root
 * LinearLayout and thirteen children. Those children are a header frame, a close image, four
 * LinearLayouts, six AppCompatTextViews and a ViewPager2. The inflate overloads create the tree
 * and hand it to bind. bind resolves each child by id under the root in a fixed order and returns
 * a complete binding or throws for the first absent view. Field names here often differ from the
 * ids they come from, so error messages use names like "llBookSheetTop" rather than "topLayout".
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.read.R;

public final class DialogSignRecBookSheetBinding implements ViewBinding {
  /**
   * The inflated root, also returned by getRoot; bind sets it by casting its argument.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout sheetHeaderFrame;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Bound from the id layout, so a missing view is reported as "layout", not "contentLayout".
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Found by image_close, an id other bindings in this package also use; the search is limited to
   * this root's subtree.
   */
  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final AppCompatTextView bookDesc;

  @NonNull
  public final AppCompatTextView bookHot;

  @NonNull
  public final AppCompatTextView recBookName;

  @NonNull
  public final AppCompatTextView headerTitle;

  @NonNull
  public final AppCompatTextView signLabel;

  @NonNull
  public final AppCompatTextView sheetButtonDesc;

  /**
   * Only the view reference is held here; this class sets no adapter or page state.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameter order differs from field order (imageClose second, headerTitle near the end). bind
   * passes arguments in this order, and since six parameters are AppCompatTextView, a mismatched
   * reorder would compile but put the wrong text view in a field.
   */
  public DialogSignRecBookSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout sheetHeaderFrame, @NonNull ImageView imageClose,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout topLayout,
      @NonNull AppCompatTextView signLabel, @NonNull AppCompatTextView recBookName,
      @NonNull AppCompatTextView bookDesc, @NonNull AppCompatTextView bookHot,
      @NonNull AppCompatTextView sheetButtonDesc, @NonNull AppCompatTextView headerTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.sheetHeaderFrame = sheetHeaderFrame;
    this.bottomLayout = bottomLayout;
    this.buttonLayout = buttonLayout;
    this.contentLayout = contentLayout;
    this.imageClose = imageClose;
    this.topLayout = topLayout;
    this.bookDesc = bookDesc;
    this.bookHot = bookHot;
    this.recBookName = recBookName;
    this.headerTitle = headerTitle;
    this.signLabel = signLabel;
    this.sheetButtonDesc = sheetButtonDesc;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignRecBookSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience path with a null parent: no layout params from a parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignRecBookSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, so bind gets the inflated root rather than the parent;
    // attaching follows by hand when requested.
    View root = inflater.inflate(R.layout.dialog_sign_rec_book_sheet, parent, false);
    // With attachToParent true and parent null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignRecBookSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is named in the exception.
    String missingId;
    // Each name is assigned before its lookup, so a break leaves the failing name in missingId.
    // For example, if ll_book_sheet_btn is missing, the header frame, close image, content and
    // bottom layouts have been found, the message ends in "llBookSheetBtn", and the seven later
    // lookups are skipped.
    missingId: {
      missingId = "flSheetHeader";
      FrameLayout sheetHeaderFrame = rootView.findViewById(R.id.fl_sheet_header);
      if (sheetHeaderFrame == null) {
        break missingId;
      }

      missingId = "imageClose";
      ImageView imageClose = rootView.findViewById(R.id.image_close);
      if (imageClose == null) {
        break missingId;
      }

      missingId = "layout";
      LinearLayout contentLayout = rootView.findViewById(R.id.layout);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "llBookSheetBottom";
      LinearLayout bottomLayout = rootView.findViewById(R.id.ll_book_sheet_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      missingId = "llBookSheetBtn";
      LinearLayout buttonLayout = rootView.findViewById(R.id.ll_book_sheet_btn);
      if (buttonLayout == null) {
        break missingId;
      }

      missingId = "llBookSheetTop";
      LinearLayout topLayout = rootView.findViewById(R.id.ll_book_sheet_top);
      if (topLayout == null) {
        break missingId;
      }

      missingId = "tvContinuousSignLabel";
      AppCompatTextView signLabel = rootView.findViewById(R.id.tv_continuous_sign_label);
      if (signLabel == null) {
        break missingId;
      }

      missingId = "tvRecBookName";
      AppCompatTextView recBookName = rootView.findViewById(R.id.tv_rec_book_name);
      if (recBookName == null) {
        break missingId;
      }

      missingId = "tvSheetBookDesc";
      AppCompatTextView bookDesc = rootView.findViewById(R.id.tv_sheet_book_desc);
      if (bookDesc == null) {
        break missingId;
      }

      missingId = "tvSheetBookHot";
      AppCompatTextView bookHot = rootView.findViewById(R.id.tv_sheet_book_hot);
      if (bookHot == null) {
        break missingId;
      }

      missingId = "tvSheetBtnDesc";
      AppCompatTextView sheetButtonDesc = rootView.findViewById(R.id.tv_sheet_btn_desc);
      if (sheetButtonDesc == null) {
        break missingId;
      }

      missingId = "tvSheetHeaderTitle";
      AppCompatTextView headerTitle = rootView.findViewById(R.id.tv_sheet_header_title);
      if (headerTitle == null) {
        break missingId;
      }

      missingId = "vpBookSheet";
      ViewPager2 viewPager = rootView.findViewById(R.id.vp_book_sheet);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups found a view; a root that is not a LinearLayout makes
      // the cast throw ClassCastException.
      return new DialogSignRecBookSheetBinding((LinearLayout) rootView, sheetHeaderFrame,
          imageClose, contentLayout, bottomLayout, buttonLayout, topLayout, signLabel,
          recBookName, bookDesc, bookHot, sheetButtonDesc, headerTitle, viewPager);
    }
    // Reachable only by a break, so the message always names the first view that could not be
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
