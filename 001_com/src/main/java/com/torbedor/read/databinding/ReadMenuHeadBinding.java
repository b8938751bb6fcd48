/*
 * Binds the read_menu_head layout: a ConstraintLayout root and seven child views, typed as plain
 * View, ConstraintLayout, AppCompatTextView and ImageView. inflate builds the hierarchy and always
 * finishes in bind, and bind can also wrap a view inflated elsewhere. bind checks each child by id
 * in a fixed order and throws a NullPointerException naming the first one missing. The object
 * keeps only these final references.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class ReadMenuHeadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Plain View with no cast in bind, so whatever view sits at guide_packageOrder_discount is
   * accepted.
   */
  @NonNull
  public final View guidePackageOrderDiscount;

  /**
   * Found by id like the other children and held apart from rootView; View.findViewById also
   * matches the view it is called on, so if the root carried this id both fields would refer to
   * the same view.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  /**
   * The three menu items are typed AppCompatTextView, so a view of another type at these ids fails
   * the cast in bind.
   */
  @NonNull
  public final AppCompatTextView menuHeadItemAddToBookshelf;

  @NonNull
  public final AppCompatTextView menuHeadItemPackageOrder;

  @NonNull
  public final AppCompatTextView menuHeadItemPackageOrderDiscount;

  @NonNull
  public final ImageView readBack;

  @NonNull
  public final ImageView titleMoreId;

  /**
   * Stores the views as passed; the annotations are not enforced at run time.
   */
  public ReadMenuHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull View guidePackageOrderDiscount, @NonNull ConstraintLayout layoutRoot,
      @NonNull AppCompatTextView menuHeadItemAddToBookshelf,
      @NonNull AppCompatTextView menuHeadItemPackageOrder,
      @NonNull AppCompatTextView menuHeadItemPackageOrderDiscount, @NonNull ImageView readBack,
      @NonNull ImageView titleMoreId) {
    this.rootView = rootView;
    this.guidePackageOrderDiscount = guidePackageOrderDiscount;
    this.layoutRoot = layoutRoot;
    this.menuHeadItemAddToBookshelf = menuHeadItemAddToBookshelf;
    this.menuHeadItemPackageOrder = menuHeadItemPackageOrder;
    this.menuHeadItemPackageOrderDiscount = menuHeadItemPackageOrderDiscount;
    this.readBack = readBack;
    this.titleMoreId = titleMoreId;
  }

  /**
   * Returns the root as ConstraintLayout, so constraint-specific calls need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadMenuHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are ignored; the caller sets layout params
    // when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadMenuHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's top view rather than the parent;
    // addView attaches it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.read_menu_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadMenuHeadBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    // Example: if guide_packageOrder_discount, layoutRoot and menu_head_item_add_to_bookshelf are
    // found but menu_head_item_packageOrder is not, missingId is "menuHeadItemPackageOrder" when
    // the throw runs, and readBack and titleMoreId are never looked up.
    missingId:
    {
      missingId = "guidePackageOrderDiscount";
      View guidePackageOrderDiscount = rootView.findViewById(R.id.guide_packageOrder_discount);
      if (guidePackageOrderDiscount == null) {
        break missingId;
      }

      missingId = "layoutRoot";
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView.findViewById(R.id.layoutRoot);
      if (layoutRoot == null) {
        break missingId;
      }

      missingId = "menuHeadItemAddToBookshelf";
      AppCompatTextView menuHeadItemAddToBookshelf = (AppCompatTextView) rootView.findViewById(R.id.menu_head_item_add_to_bookshelf);
      if (menuHeadItemAddToBookshelf == null) {
        break missingId;
      }

      missingId = "menuHeadItemPackageOrder";
      AppCompatTextView menuHeadItemPackageOrder = (AppCompatTextView) rootView.findViewById(R.id.menu_head_item_packageOrder);
      if (menuHeadItemPackageOrder == null) {
        break missingId;
      }

      missingId = "menuHeadItemPackageOrderDiscount";
      AppCompatTextView menuHeadItemPackageOrderDiscount = (AppCompatTextView) rootView.findViewById(R.id.menu_head_item_packageOrder_discount);
      if (menuHeadItemPackageOrderDiscount == null) {
        break missingId;
      }

      missingId = "readBack";
      ImageView readBack = (ImageView) rootView.findViewById(R.id.read_back);
      if (readBack == null) {
        break missingId;
      }

      missingId = "titleMoreId";
      ImageView titleMoreId = (ImageView) rootView.findViewById(R.id.title_more_id);
      if (titleMoreId == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; a root that is not a ConstraintLayout raises
      // ClassCastException here.
      return new ReadMenuHeadBinding((ConstraintLayout) rootView, guidePackageOrderDiscount,
          layoutRoot, menuHeadItemAddToBookshelf, menuHeadItemPackageOrder,
          menuHeadItemPackageOrderDiscount, readBack, titleMoreId);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
