/*
 * Gives typed access to the views of login_account_layout: a NestedScrollView root holding five
 * MaterialButtons, a skip TextView and an ImageView. A caller either inflates the layout through
 * an inflate method, which hands the new root to bind, or calls bind on a root it already has.
 * bind resolves each child by id beneath that root. It builds the binding only when every lookup
 * has succeeded, so the public fields are set once and are not null afterwards.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.torbedor.read.R;

public final class LoginAccountLayoutBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MaterialButton firstBtn;

  @NonNull
  public final MaterialButton moreBtn;

  @NonNull
  public final MaterialButton secondBtn;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final ImageView slogonView;

  @NonNull
  public final MaterialButton thirdBtn;

  /**
   * Resolved from R.id.tv_login_line; bind assigns the result to a MaterialButton variable, so any
   * other view class at that id makes bind throw ClassCastException.
   */
  @NonNull
  public final MaterialButton lineBtn;

  /**
   * Stores the views as given without checking them; bind is what guarantees each one was found.
   */
  public LoginAccountLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton firstBtn, @NonNull MaterialButton moreBtn,
      @NonNull MaterialButton secondBtn, @NonNull TextView skipText,
      @NonNull ImageView slogonView, @NonNull MaterialButton thirdBtn,
      @NonNull MaterialButton lineBtn) {
    this.rootView = rootView;
    this.firstBtn = firstBtn;
    this.moreBtn = moreBtn;
    this.secondBtn = secondBtn;
    this.skipText = skipText;
    this.slogonView = slogonView;
    this.thirdBtn = thirdBtn;
    this.lineBtn = lineBtn;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the view detached, and the root's layout_ attributes get no parent to
    // build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies LayoutParams here, and attaching
    // is done by the explicit addView below.
    View root = inflater.inflate(R.layout.login_account_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginAccountLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name first, so a failed lookup breaks out with it.
    int id;
    // For example, if login_new_first_btn exists but login_new_more_btn does not, the second break
    // fires with this set to loginNewMoreBtn.
    String missingName;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so when several views are
      // absent only the earliest is reported.
      id = R.id.login_new_first_btn;
      missingName = "loginNewFirstBtn";
      MaterialButton firstBtn = rootView.findViewById(id);
      if (firstBtn == null) {
        break missingId;
      }

      id = R.id.login_new_more_btn;
      missingName = "loginNewMoreBtn";
      MaterialButton moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.login_new_second_btn;
      missingName = "loginNewSecondBtn";
      MaterialButton secondBtn = rootView.findViewById(id);
      if (secondBtn == null) {
        break missingId;
      }

      id = R.id.login_new_skip;
      missingName = "loginNewSkip";
      TextView skipText = rootView.findViewById(id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.login_new_slogon;
      missingName = "loginNewSlogon";
      ImageView slogonView = rootView.findViewById(id);
      if (slogonView == null) {
        break missingId;
      }

      id = R.id.login_new_third_btn;
      missingName = "loginNewThirdBtn";
      MaterialButton thirdBtn = rootView.findViewById(id);
      if (thirdBtn == null) {
        break missingId;
      }

      id = R.id.tv_login_line;
      missingName = "tvLoginLine";
      MaterialButton lineBtn = rootView.findViewById(id);
      if (lineBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the passed root is not a NestedScrollView.
      return new LoginAccountLayoutBinding((NestedScrollView) rootView, firstBtn, moreBtn,
          secondBtn, skipText, slogonView, thirdBtn, lineBtn);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
