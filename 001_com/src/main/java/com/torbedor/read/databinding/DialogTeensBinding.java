/*
 * Inflates the dialog_teens layout and keeps direct references to its frame, its OK button, a
 * radio group with two radio buttons, and three text views. Both inflate overloads end in bind,
 * which finds each child by id under the given root. bind builds the binding only when all eight
 * children are present; otherwise it throws a NullPointerException naming the first absent view.
 * The root itself must be a FrameLayout, because bind casts it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.torbedor.read.R;

public final class DialogTeensBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final MaterialButton mbtnOk;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final MaterialRadioButton rbUnder18;

  @NonNull
  public final MaterialRadioButton rvOver18;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Stores the views as given, with no checks; the NonNull annotations are hints and do not reject
   * null at run time, so only bind guarantees that every argument was found.
   */
  public DialogTeensBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot,
      @NonNull MaterialButton mbtnOk, @NonNull RadioGroup radioGroup,
      @NonNull MaterialRadioButton rbUnder18, @NonNull MaterialRadioButton rvOver18,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.flRoot = flRoot;
    this.mbtnOk = mbtnOk;
    this.radioGroup = radioGroup;
    this.rbUnder18 = rbUnder18;
    this.rvOver18 = rvOver18;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeensBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; the inflater
    // is never asked to attach, and attaching is done separately below. With attachToParent true,
    // parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_teens, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeensBinding bind(@NonNull View rootView) {
    // missingId holds the name of the view being looked up, reported if it is not found.
    String missingId;
    // Each lookup sets missingId first, so a break leaves the block with the name of the view that
    // was just not found. The return below is reached only when every lookup succeeds. Views are
    // checked in this order, so if both mbtnOk and textView6 were absent, the message would be
    // "Missing required view with ID: mbtnOk".
    missingId: {
      missingId = "flRoot";
      FrameLayout flRoot = (FrameLayout) rootView.findViewById(R.id.fl_root);
      if (flRoot == null) {
        break missingId;
      }

      missingId = "mbtnOk";
      MaterialButton mbtnOk = (MaterialButton) rootView.findViewById(R.id.mbtn_ok);
      if (mbtnOk == null) {
        break missingId;
      }

      missingId = "radioGroup";
      RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
      if (radioGroup == null) {
        break missingId;
      }

      missingId = "rbUnder18";
      // This id is taken from the com.vellelor.iReader R class, not from this module's R.id like
      // the others.
      MaterialRadioButton rbUnder18 =
          (MaterialRadioButton) rootView.findViewById(com.vellelor.iReader.R.id.rb_under_18);
      if (rbUnder18 == null) {
        break missingId;
      }

      missingId = "rvOver18";
      MaterialRadioButton rvOver18 = (MaterialRadioButton) rootView.findViewById(R.id.rv_over_18);
      if (rvOver18 == null) {
        break missingId;
      }

      missingId = "textView4";
      TextView textView4 = (TextView) rootView.findViewById(R.id.textView4);
      if (textView4 == null) {
        break missingId;
      }

      missingId = "textView5";
      TextView textView5 = (TextView) rootView.findViewById(R.id.textView5);
      if (textView5 == null) {
        break missingId;
      }

      missingId = "textView6";
      TextView textView6 = (TextView) rootView.findViewById(R.id.textView6);
      if (textView6 == null) {
        break missingId;
      }

      return new DialogTeensBinding((FrameLayout) rootView, flRoot, mbtnOk, radioGroup, rbUnder18,
          rvOver18, textView4, textView5, textView6);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
