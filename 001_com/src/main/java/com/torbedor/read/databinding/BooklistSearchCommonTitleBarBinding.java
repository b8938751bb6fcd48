/*
 * Wraps the inflated booklist_search_common_title_bar layout so callers reach its two text views
 * through final fields instead of repeated lookups. Both inflate overloads end in bind. bind looks
 * up each required child by id and throws if one is absent, so a finished binding never holds a
 * missing view.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BooklistSearchCommonTitleBarBinding implements ViewBinding {
   @NonNull
   public final RelativeLayout root;
   @NonNull
   public final TextView leftTitle;
   @NonNull
   public final TextView rightContent;

   public BooklistSearchCommonTitleBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView commonLeftTitleTv, @NonNull TextView commonRightContentTv) {
      this.root = rootView;
      this.leftTitle = commonLeftTitleTv;
      this.rightContent = commonRightContentTv;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.root;
   }

   @NonNull
   public static BooklistSearchCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static BooklistSearchCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false lets a given parent supply only layout parameters.
      // Attaching is done below by addView, so a true attachToParent with a null parent fails with
      // a NullPointerException.
      View root = inflater.inflate(R.layout.booklist_search_common_title_bar, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static BooklistSearchCommonTitleBarBinding bind(@NonNull View rootView) {
      int id = R.id.common_left_title_tv;
      // findViewById searches the root and its descendants, so the title view may sit at any depth
      // under the root.
      TextView commonLeftTitleTv = rootView.findViewById(id);
      if (commonLeftTitleTv == null) {
         // The message names the local lookup variable, commonLeftTitleTv, not the leftTitle field
         // it fills, so search the layout ids by that name.
         throw new NullPointerException("Missing required view with ID: ".concat("commonLeftTitleTv"));
      } else {
         id = R.id.common_right_content_tv;
         TextView commonRightContentTv = rootView.findViewById(id);
         if (commonRightContentTv == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("commonRightContentTv"));
         } else {
            // The cast assumes the layout's root element is a RelativeLayout; any other root type
            // raises ClassCastException here rather than at the lookups above.
            return new BooklistSearchCommonTitleBarBinding((RelativeLayout)rootView, commonLeftTitleTv, commonRightContentTv);
         }
      }
   }
}
