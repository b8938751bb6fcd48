/*
 * Inflates the dialog_reader_more layout and exposes its root LinearLayout plus eighteen child
 * views as final fields. Fifteen of the children form three parallel sets, book info, bookmark and
 * search, and each set has a frame, an icon, an item row, a label and a background view. The other
 * three are a RecyclerView, a cancel TextView and a share label. Both inflate overloads funnel
 * into bind, which looks the children up by id in a fixed order and either builds the binding or
 * throws for the first one that is absent.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogReaderMoreBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind assigns it by casting its argument to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Item row of the book info set; bind finds it under ll_more_item_book_info.
   */
  @NonNull
  public final LinearLayout bookInfoItem;

  @NonNull
  public final AppCompatTextView bookInfoLabel;

  @NonNull
  public final LinearLayout bookmarkItem;

  @NonNull
  public final AppCompatTextView bookmarkLabel;

  /**
   * Plain TextView, unlike the AppCompatTextView labels; it is bound from tv_reader_more_cancel.
   */
  @NonNull
  public final TextView cancelText;

  @NonNull
  public final AppCompatTextView searchLabel;

  @NonNull
  public final LinearLayout searchItem;

  @NonNull
  public final AppCompatTextView shareLabel;

  /**
   * Frame of the book info set; its bind error names "flItemImgBookInfo" rather than the field
   * name.
   */
  @NonNull
  public final FrameLayout bookInfoFrame;

  @NonNull
  public final FrameLayout bookmarkFrame;

  @NonNull
  public final FrameLayout searchFrame;

  @NonNull
  public final AppCompatImageView bookInfoIcon;

  @NonNull
  public final AppCompatImageView bookmarkIcon;

  @NonNull
  public final AppCompatImageView searchIcon;

  /**
   * The only list widget in this binding; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView shareItems;

  /**
   * Declared as a bare View, so callers that need a narrower type must cast it themselves.
   */
  @NonNull
  public final View bookInfoBackground;

  @NonNull
  public final View bookmarkBackground;

  @NonNull
  public final View searchBackground;

  /**
   * Parameter order differs from the field declaration order: frames, icons, items, shareItems,
   * labels, cancelText, shareLabel, then backgrounds. bind passes its arguments in exactly this
   * order, so reordering either side without the other swaps same-typed views silently, because
   * several parameters share a type.
   */
  public DialogReaderMoreBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bookInfoFrame, @NonNull FrameLayout bookmarkFrame,
      @NonNull FrameLayout searchFrame, @NonNull AppCompatImageView bookInfoIcon,
      @NonNull AppCompatImageView bookmarkIcon, @NonNull AppCompatImageView searchIcon,
      @NonNull LinearLayout bookInfoItem, @NonNull LinearLayout bookmarkItem,
      @NonNull LinearLayout searchItem, @NonNull RecyclerView shareItems,
      @NonNull AppCompatTextView bookInfoLabel, @NonNull AppCompatTextView bookmarkLabel,
      @NonNull AppCompatTextView searchLabel, @NonNull TextView cancelText,
      @NonNull AppCompatTextView shareLabel, @NonNull View bookInfoBackground,
      @NonNull View bookmarkBackground, @NonNull View searchBackground) {
    this.rootView = rootView;
    this.bookInfoItem = bookInfoItem;
    this.bookInfoLabel = bookInfoLabel;
    this.bookmarkItem = bookmarkItem;
    this.bookmarkLabel = bookmarkLabel;
    this.cancelText = cancelText;
    this.searchLabel = searchLabel;
    this.searchItem = searchItem;
    this.shareLabel = shareLabel;
    this.bookInfoFrame = bookInfoFrame;
    this.bookmarkFrame = bookmarkFrame;
    this.searchFrame = searchFrame;
    this.bookInfoIcon = bookInfoIcon;
    this.bookmarkIcon = bookmarkIcon;
    this.searchIcon = searchIcon;
    this.shareItems = shareItems;
    this.bookInfoBackground = bookInfoBackground;
    this.bookmarkBackground = bookmarkBackground;
    this.searchBackground = searchBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReaderMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReaderMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the inflated root; the parent, if given,
    // contributes only layout params.
    View root = inflater.inflate(R.layout.dialog_reader_more, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReaderMoreBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is named in the exception.
    String missingId;
    // The name strings follow the layout ids, not the field names; for example, a missing
    // rv_share_items produces "rvShareItems", not "shareItems". Each string is assigned before its
    // lookup, so a break reports the first null. If iv_img_icon_bookmark is missing, the three
    // frames and the book info icon were found, and the message ends in "ivImgIconBookmark".
    missingId: {
      missingId = "flItemImgBookInfo";
      FrameLayout bookInfoFrame = rootView.findViewById(R.id.fl_item_img_book_info);
      if (bookInfoFrame == null) {
        break missingId;
      }

      missingId = "flItemImgBookmark";
      FrameLayout bookmarkFrame = rootView.findViewById(R.id.fl_item_img_bookmark);
      if (bookmarkFrame == null) {
        break missingId;
      }

      missingId = "flItemImgSearch";
      FrameLayout searchFrame = rootView.findViewById(R.id.fl_item_img_search);
      if (searchFrame == null) {
        break missingId;
      }

      missingId = "ivImgIconBookInfo";
      AppCompatImageView bookInfoIcon = rootView.findViewById(R.id.iv_img_icon_book_info);
      if (bookInfoIcon == null) {
        break missingId;
      }

      missingId = "ivImgIconBookmark";
      AppCompatImageView bookmarkIcon = rootView.findViewById(R.id.iv_img_icon_bookmark);
      if (bookmarkIcon == null) {
        break missingId;
      }

      missingId = "ivImgIconSearch";
      AppCompatImageView searchIcon = rootView.findViewById(R.id.iv_img_icon_search);
      if (searchIcon == null) {
        break missingId;
      }

      missingId = "llMoreItemBookInfo";
      LinearLayout bookInfoItem = rootView.findViewById(R.id.ll_more_item_book_info);
      if (bookInfoItem == null) {
        break missingId;
      }

      missingId = "llMoreItemBookmark";
      LinearLayout bookmarkItem = rootView.findViewById(R.id.ll_more_item_bookmark);
      if (bookmarkItem == null) {
        break missingId;
      }

      missingId = "llMoreItemSearch";
      LinearLayout searchItem = rootView.findViewById(R.id.ll_more_item_search);
      if (searchItem == null) {
        break missingId;
      }

      missingId = "rvShareItems";
      RecyclerView shareItems = rootView.findViewById(R.id.rv_share_items);
      if (shareItems == null) {
        break missingId;
      }

      missingId = "tvItemNameBookInfo";
      AppCompatTextView bookInfoLabel = rootView.findViewById(R.id.tv_item_name_book_info);
      if (bookInfoLabel == null) {
        break missingId;
      }

      missingId = "tvItemNameBookmark";
      AppCompatTextView bookmarkLabel = rootView.findViewById(R.id.tv_item_name_bookmark);
      if (bookmarkLabel == null) {
        break missingId;
      }

      missingId = "tvItemNameSearch";
      AppCompatTextView searchLabel = rootView.findViewById(R.id.tv_item_name_search);
      if (searchLabel == null) {
        break missingId;
      }

      missingId = "tvReaderMoreCancel";
      TextView cancelText = rootView.findViewById(R.id.tv_reader_more_cancel);
      if (cancelText == null) {
        break missingId;
      }

      missingId = "tvShareLabel";
      AppCompatTextView shareLabel = rootView.findViewById(R.id.tv_share_label);
      if (shareLabel == null) {
        break missingId;
      }

      // The three background lookups come last, so they run only when the fifteen lookups before
      // them all succeeded.
      missingId = "viewImgBgBookInfo";
      View bookInfoBackground = rootView.findViewById(R.id.view_img_bg_book_info);
      if (bookInfoBackground == null) {
        break missingId;
      }

      missingId = "viewImgBgBookmark";
      View bookmarkBackground = rootView.findViewById(R.id.view_img_bg_bookmark);
      if (bookmarkBackground == null) {
        break missingId;
      }

      missingId = "viewImgBgSearch";
      View searchBackground = rootView.findViewById(R.id.view_img_bg_search);
      if (searchBackground == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new DialogReaderMoreBinding((LinearLayout) rootView, bookInfoFrame, bookmarkFrame,
          searchFrame, bookInfoIcon, bookmarkIcon, searchIcon, bookInfoItem, bookmarkItem,
          searchItem, shareItems, bookInfoLabel, bookmarkLabel, searchLabel, cancelText,
          shareLabel, bookInfoBackground, bookmarkBackground, searchBackground);
    }
    // Only a break reaches this line, which turns the recorded name into the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
