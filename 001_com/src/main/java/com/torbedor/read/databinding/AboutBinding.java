/*
 * Holds typed references to the views of the about layout, so callers need not look each one up.
 * Either inflate overload creates the layout and passes it to bind. bind finds each of twelve
 * child views by ID and throws at the first one not found. Otherwise it wraps the root and its
 * children in a new instance whose public final fields never change afterwards. Callers use
 * getRoot to place or show the whole layout.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class AboutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Line_SlideText joinBetaTestingGroup;

  @NonNull
  public final Line_SlideText shareThisApp;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final Line_SlideText feedbackTextGroup;

  @NonNull
  public final Line_SlideText likeUsOnFacebook;

  @NonNull
  public final ImageView logoQrcodeIv;

  @NonNull
  public final Line_SlideText privateTextGroup;

  @NonNull
  public final ZYTitleBar publicTop;

  @NonNull
  public final Line_SlideText serviceTextGroup;

  @NonNull
  public final Line_SlideText settingSoftBackup;

  @NonNull
  public final Line_SlideText settingSoftRecovery;

  @NonNull
  public final TextView slogan;

  /**
   * Assigns the root and each child without any checks; only bind makes sure they come from one
   * inflated tree and are non-null.
   */
  public AboutBinding(@NonNull LinearLayout rootView,
      @NonNull Line_SlideText joinBetaTestingGroup, @NonNull Line_SlideText shareThisApp,
      @NonNull TextView aboutVersion, @NonNull Line_SlideText feedbackTextGroup,
      @NonNull Line_SlideText likeUsOnFacebook, @NonNull ImageView logoQrcodeIv,
      @NonNull Line_SlideText privateTextGroup, @NonNull ZYTitleBar publicTop,
      @NonNull Line_SlideText serviceTextGroup, @NonNull Line_SlideText settingSoftBackup,
      @NonNull Line_SlideText settingSoftRecovery, @NonNull TextView slogan) {
    this.rootView = rootView;
    this.joinBetaTestingGroup = joinBetaTestingGroup;
    this.shareThisApp = shareThisApp;
    this.aboutVersion = aboutVersion;
    this.feedbackTextGroup = feedbackTextGroup;
    this.likeUsOnFacebook = likeUsOnFacebook;
    this.logoQrcodeIv = logoQrcodeIv;
    this.privateTextGroup = privateTextGroup;
    this.publicTop = publicTop;
    this.serviceTextGroup = serviceTextGroup;
    this.settingSoftBackup = settingSoftBackup;
    this.settingSoftRecovery = settingSoftRecovery;
    this.slogan = slogan;
  }

  /**
   * Returns the layout root typed as LinearLayout, narrowing the View return type that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's XML layout parameters are not resolved
   * against any parent until the root is added somewhere.
   */
  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent but false, so the inflater can build layout parameters from parent while
    // adding is left to the next step. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // missingId is set to a view's ID name just before its lookup, so after a break it names the
    // first view that was not found.
    String missingId;
    // A labeled block: each break skips the return below and lands on the throw. Views are
    // therefore checked in the order listed, and any after the missing one are not looked up.
    missingId: {
      // The reported names follow the layout IDs, not the field names; this one differs from
      // joinBetaTestingGroup.
      missingId = "aboutJoinOurBetaTestingGroup";
      Line_SlideText joinBetaTestingGroup =
          rootView.findViewById(R.id.about_join_our_beta_testing_group);
      if (joinBetaTestingGroup == null) {
        break missingId;
      }

      missingId = "aboutShareThisApp";
      Line_SlideText shareThisApp = rootView.findViewById(R.id.about_share_this_app);
      if (shareThisApp == null) {
        break missingId;
      }

      missingId = "aboutVersion";
      TextView aboutVersion = rootView.findViewById(R.id.aboutVersion);
      if (aboutVersion == null) {
        break missingId;
      }

      missingId = "feedbackTextGroup";
      Line_SlideText feedbackTextGroup = rootView.findViewById(R.id.feedback_text_group);
      if (feedbackTextGroup == null) {
        break missingId;
      }

      missingId = "likeUsOnFacebook";
      Line_SlideText likeUsOnFacebook = rootView.findViewById(R.id.like_us_on_facebook);
      if (likeUsOnFacebook == null) {
        break missingId;
      }

      missingId = "logoQrcodeIv";
      ImageView logoQrcodeIv = rootView.findViewById(R.id.logo_qrcode_iv);
      if (logoQrcodeIv == null) {
        break missingId;
      }

      missingId = "privateTextGroup";
      Line_SlideText privateTextGroup = rootView.findViewById(R.id.private_text_group);
      if (privateTextGroup == null) {
        break missingId;
      }

      missingId = "publicTop";
      ZYTitleBar publicTop = rootView.findViewById(R.id.public_top);
      if (publicTop == null) {
        break missingId;
      }

      missingId = "serviceTextGroup";
      Line_SlideText serviceTextGroup = rootView.findViewById(R.id.service_text_group);
      if (serviceTextGroup == null) {
        break missingId;
      }

      missingId = "settingSoftBackup";
      Line_SlideText settingSoftBackup = rootView.findViewById(R.id.setting_soft_backup);
      if (settingSoftBackup == null) {
        break missingId;
      }

      missingId = "settingSoftRecovery";
      Line_SlideText settingSoftRecovery = rootView.findViewById(R.id.setting_soft_recovery);
      if (settingSoftRecovery == null) {
        break missingId;
      }

      missingId = "slogan";
      TextView slogan = rootView.findViewById(R.id.slogan);
      if (slogan == null) {
        break missingId;
      }

      // All twelve lookups succeeded. rootView is cast to LinearLayout, so a root of another type
      // throws ClassCastException here.
      return new AboutBinding((LinearLayout) rootView, joinBetaTestingGroup, shareThisApp,
          aboutVersion, feedbackTextGroup, likeUsOnFacebook, logoQrcodeIv, privateTextGroup,
          publicTop, serviceTextGroup, settingSoftBackup, settingSoftRecovery, slogan);
    }
    // Reached only by a break. For example, if aboutVersion is absent but the two earlier views
    // exist, the message ends with aboutVersion.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
