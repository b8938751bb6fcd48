/*
 * Wires the views of the activity_reward_book_sheet_rec layout to typed fields, so callers reach
 * them without their own lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up twelve views by ID in a fixed order and fails on the first one that is
 * absent. Every field is final and set once in the constructor, and getRoot returns the same
 * LinearLayout that was given to bind.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class ActivityRewardBookSheetRecBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to LinearLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookSheetTop;

  @NonNull
  public final LinearLayout fillInvitationCode;

  @NonNull
  public final LinearLayout nexChapter;

  @NonNull
  public final LinearLayout recBookDetails;

  @NonNull
  public final LinearLayout sheetTags;

  @NonNull
  public final ZYTitleBar titleBar;

  @NonNull
  public final TextView recBookHot;

  @NonNull
  public final AppCompatTextView recBookName;

  @NonNull
  public final AppCompatTextView recBookChapterName;

  @NonNull
  public final AppCompatTextView sheetBookDesc;

  @NonNull
  public final AppCompatTextView sheetChapterContent;

  @NonNull
  public final ViewPager2 readTimeBookSheet;

  /**
   * Stores the views exactly as given, with no lookup or null check, so any caller other than bind
   * must supply every view itself.
   */
  public ActivityRewardBookSheetRecBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookSheetTop, @NonNull LinearLayout fillInvitationCode,
      @NonNull LinearLayout nexChapter, @NonNull LinearLayout recBookDetails,
      @NonNull LinearLayout sheetTags, @NonNull ZYTitleBar titleBar, @NonNull TextView recBookHot,
      @NonNull AppCompatTextView recBookName, @NonNull AppCompatTextView recBookChapterName,
      @NonNull AppCompatTextView sheetBookDesc, @NonNull AppCompatTextView sheetChapterContent,
      @NonNull ViewPager2 readTimeBookSheet) {
    this.rootView = rootView;
    this.bookSheetTop = bookSheetTop;
    this.fillInvitationCode = fillInvitationCode;
    this.nexChapter = nexChapter;
    this.recBookDetails = recBookDetails;
    this.sheetTags = sheetTags;
    this.titleBar = titleBar;
    this.recBookHot = recBookHot;
    this.recBookName = recBookName;
    this.recBookChapterName = recBookChapterName;
    this.sheetBookDesc = sheetBookDesc;
    this.sheetChapterContent = sheetChapterContent;
    this.readTimeBookSheet = readTimeBookSheet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into layout params
   * and the root is attached to nothing.
   */
  @NonNull
  public static ActivityRewardBookSheetRecBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardBookSheetRecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from parent without adding it; adding happens below only when asked.
    View root = inflater.inflate(R.layout.activity_reward_book_sheet_rec, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardBookSheetRecBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported when it is missing.
    String missingId;
    // Each missing view breaks out of the labeled block to the throw below, with missingId naming
    // it, while a complete set returns from inside the block, so the throw is reached only on
    // failure.
    missingId: {
      // Reported names follow the layout IDs, not the field names: ll_book_sheet_top becomes
      // "llBookSheetTop", and tv_rect_book_chapter_name later becomes "tvRectBookChapterName"
      // though the field is recBookChapterName.
      missingId = "llBookSheetTop";
      LinearLayout bookSheetTop = rootView.findViewById(R.id.ll_book_sheet_top);
      if (bookSheetTop == null) {
        break missingId;
      }

      missingId = "llFillInvitationCode";
      LinearLayout fillInvitationCode = rootView.findViewById(R.id.ll_fill_invitation_code);
      if (fillInvitationCode == null) {
        break missingId;
      }

      missingId = "llNexChapter";
      LinearLayout nexChapter = rootView.findViewById(R.id.ll_nex_chapter);
      if (nexChapter == null) {
        break missingId;
      }

      missingId = "llRecBookDetails";
      LinearLayout recBookDetails = rootView.findViewById(R.id.ll_rec_book_details);
      if (recBookDetails == null) {
        break missingId;
      }

      missingId = "llSheetTags";
      LinearLayout sheetTags = rootView.findViewById(R.id.ll_sheet_tags);
      if (sheetTags == null) {
        break missingId;
      }

      missingId = "titleBar";
      ZYTitleBar titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "tvRecBookHot";
      TextView recBookHot = rootView.findViewById(R.id.tv_rec_book_hot);
      if (recBookHot == null) {
        break missingId;
      }

      missingId = "tvRecBookName";
      AppCompatTextView recBookName = rootView.findViewById(R.id.tv_rec_book_name);
      if (recBookName == null) {
        break missingId;
      }

      missingId = "tvRectBookChapterName";
      AppCompatTextView recBookChapterName = rootView.findViewById(R.id.tv_rect_book_chapter_name);
      if (recBookChapterName == null) {
        break missingId;
      }

      missingId = "tvSheetBookDesc";
      AppCompatTextView sheetBookDesc = rootView.findViewById(R.id.tv_sheet_book_desc);
      if (sheetBookDesc == null) {
        break missingId;
      }

      missingId = "tvSheetChapterContent";
      AppCompatTextView sheetChapterContent = rootView.findViewById(R.id.tv_sheet_chapter_content);
      if (sheetChapterContent == null) {
        break missingId;
      }

      missingId = "vpReadTimeBookSheet";
      ViewPager2 readTimeBookSheet = rootView.findViewById(R.id.vp_read_time_book_sheet);
      if (readTimeBookSheet == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve lookups succeed, so a missing view
      // is reported before a wrong root type.
      return new ActivityRewardBookSheetRecBinding((LinearLayout) rootView, bookSheetTop,
          fillInvitationCode, nexChapter, recBookDetails, sheetTags, titleBar, recBookHot,
          recBookName, recBookChapterName, sheetBookDesc, sheetChapterContent, readTimeBookSheet);
    }
    // Only the first missing view is named, because the lookups after it never run: if
    // ll_nex_chapter is absent, the message ends in "llNexChapter" even when later views are
    // absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
