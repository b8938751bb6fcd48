/*
 * Binds bottom_list_dialog_layout: a RelativeLayout root with a ListView, a delete image, a sort
 * caption, a radio_group_sort container, and four sort options (letter, read, time, update). Each
 * sort option is given both an ImageView and a LinearLayout field. inflate produces the tree and
 * always goes through bind. bind runs twelve lookups in order and throws on the first absent one;
 * when all are found, the views sit in final fields for the caller.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BottomListDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under image_delete_id and reported as imageDeleteId if absent.
   */
  @NonNull
  public final ImageView deleteImage;

  /**
   * The sort images and layouts form parallel sets of four. bind looks up all four images before
   * any layout, which decides which name is reported when several are missing.
   */
  @NonNull
  public final ImageView sortLetterImage;

  @NonNull
  public final ImageView sortReadImage;

  @NonNull
  public final ImageView sortTimeImage;

  @NonNull
  public final ImageView sortUpdateImage;

  @NonNull
  public final LinearLayout sortLetterLayout;

  @NonNull
  public final LinearLayout sortReadLayout;

  @NonNull
  public final LinearLayout sortTimeLayout;

  @NonNull
  public final LinearLayout sortUpdateLayout;

  /**
   * Taken from list_id and reported as listId if absent.
   */
  @NonNull
  public final ListView listView;

  /**
   * Typed as LinearLayout, so any LinearLayout subclass under radio_group_sort, a RadioGroup
   * included, passes the lookup.
   */
  @NonNull
  public final LinearLayout radioGroupSort;

  @NonNull
  public final TextView sortText;

  /**
   * Assigns all thirteen views unchecked. bind is the path that ensures each one was found before
   * this runs.
   */
  public BottomListDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteImage, @NonNull ImageView sortLetterImage,
      @NonNull ImageView sortReadImage, @NonNull ImageView sortTimeImage,
      @NonNull ImageView sortUpdateImage, @NonNull LinearLayout sortLetterLayout,
      @NonNull LinearLayout sortReadLayout, @NonNull LinearLayout sortTimeLayout,
      @NonNull LinearLayout sortUpdateLayout, @NonNull ListView listView,
      @NonNull LinearLayout radioGroupSort, @NonNull TextView sortText) {
    this.rootView = rootView;
    this.deleteImage = deleteImage;
    this.sortLetterImage = sortLetterImage;
    this.sortReadImage = sortReadImage;
    this.sortTimeImage = sortTimeImage;
    this.sortUpdateImage = sortUpdateImage;
    this.sortLetterLayout = sortLetterLayout;
    this.sortReadLayout = sortReadLayout;
    this.sortTimeLayout = sortTimeLayout;
    this.sortUpdateLayout = sortUpdateLayout;
    this.listView = listView;
    this.radioGroupSort = radioGroupSort;
    this.sortText = sortText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root are not applied, and the dialog content comes
    // back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomListDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here so that the root is what gets returned and bound. Adding to parent
    // is a separate step that needs parent to be non-null.
    View root = inflater.inflate(R.layout.bottom_list_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomListDialogLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its field name.
    int id;
    String missingId;
    // The block is left at the first break. If both iv_sort_time and layout_sort_update are
    // missing, only ivSortTime is reported, because the update layout is never reached.
    missingId: {
      id = R.id.image_delete_id;
      missingId = "imageDeleteId";
      ImageView deleteImage = rootView.findViewById(id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.iv_sort_letter;
      missingId = "ivSortLetter";
      ImageView sortLetterImage = rootView.findViewById(id);
      if (sortLetterImage == null) {
        break missingId;
      }

      id = R.id.iv_sort_read;
      missingId = "ivSortRead";
      ImageView sortReadImage = rootView.findViewById(id);
      if (sortReadImage == null) {
        break missingId;
      }

      id = R.id.iv_sort_time;
      missingId = "ivSortTime";
      ImageView sortTimeImage = rootView.findViewById(id);
      if (sortTimeImage == null) {
        break missingId;
      }

      id = R.id.iv_sort_update;
      missingId = "ivSortUpdate";
      ImageView sortUpdateImage = rootView.findViewById(id);
      if (sortUpdateImage == null) {
        break missingId;
      }

      id = R.id.layout_sort_letter;
      missingId = "layoutSortLetter";
      LinearLayout sortLetterLayout = rootView.findViewById(id);
      if (sortLetterLayout == null) {
        break missingId;
      }

      id = R.id.layout_sort_read;
      missingId = "layoutSortRead";
      LinearLayout sortReadLayout = rootView.findViewById(id);
      if (sortReadLayout == null) {
        break missingId;
      }

      id = R.id.layout_sort_time;
      missingId = "layoutSortTime";
      LinearLayout sortTimeLayout = rootView.findViewById(id);
      if (sortTimeLayout == null) {
        break missingId;
      }

      id = R.id.layout_sort_update;
      missingId = "layoutSortUpdate";
      LinearLayout sortUpdateLayout = rootView.findViewById(id);
      if (sortUpdateLayout == null) {
        break missingId;
      }

      id = R.id.list_id;
      missingId = "listId";
      // findViewById casts to ListView, so another view class under list_id throws
      // ClassCastException rather than reaching the null check.
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.radio_group_sort;
      missingId = "radioGroupSort";
      LinearLayout radioGroupSort = rootView.findViewById(id);
      if (radioGroupSort == null) {
        break missingId;
      }

      id = R.id.tv_sort_text;
      missingId = "tvSortText";
      TextView sortText = rootView.findViewById(id);
      if (sortText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast. The binding is built only after all
      // twelve lookups have returned non-null.
      return new BottomListDialogLayoutBinding((RelativeLayout) rootView, deleteImage,
          sortLetterImage, sortReadImage, sortTimeImage, sortUpdateImage, sortLetterLayout,
          sortReadLayout, sortTimeLayout, sortUpdateLayout, listView, radioGroupSort, sortText);
    }
    // Only a break reaches this line, so missingId names exactly one failed lookup and none of the
    // views found earlier are returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
