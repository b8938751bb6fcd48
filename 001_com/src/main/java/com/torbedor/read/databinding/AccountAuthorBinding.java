/*
 * Gives typed access to the account authorization layout: a header, a submit button, four icons
 * and two text labels under a LinearLayout root. inflate creates the view tree and hands it to
 * bind, which looks up the eight children one by one. bind either throws on the first missing ID
 * or builds an instance with every field set. The fields are final, so each inflated tree needs
 * its own binding.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.account.Login.ui.LoginViewHeader;
import com.torbedor.read.R;

public final class AccountAuthorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LoginViewHeader mainHeader;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ImageView connectIcon;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final ImageView ireaderIcon;

  @NonNull
  public final TextView nickText;

  @NonNull
  public final TextView appNameText;

  /**
   * Takes the views as given, with no lookup or null check; within this class only bind verifies
   * them.
   */
  public AccountAuthorBinding(@NonNull LinearLayout rootView, @NonNull LoginViewHeader mainHeader,
      @NonNull Button submitButton, @NonNull ImageView connectIcon, @NonNull ImageView appIcon,
      @NonNull ImageView avatarIcon, @NonNull ImageView ireaderIcon, @NonNull TextView nickText,
      @NonNull TextView appNameText) {
    this.rootView = rootView;
    this.mainHeader = mainHeader;
    this.submitButton = submitButton;
    this.connectIcon = connectIcon;
    this.appIcon = appIcon;
    this.avatarIcon = avatarIcon;
    this.ireaderIcon = ireaderIcon;
    this.nickText = nickText;
    this.appNameText = appNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. parent still informs the root's layout parameters,
    // and the following addView attaches the root when asked.
    View root = inflater.inflate(R.layout.account_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountAuthorBinding bind(@NonNull View rootView) {
    // Holds the name reported in the exception. It is reassigned before every lookup, so it always
    // matches the last lookup tried.
    String missingId;
    missingId: {
      missingId = "accountMainHeader";
      LoginViewHeader mainHeader = rootView.findViewById(R.id.account_main_header);
      if (mainHeader == null) {
        break missingId;
      }

      // The names in these messages are the layout IDs in camelCase, which can differ from the
      // fields, as btnAuthorSubmit does from submitButton.
      missingId = "btnAuthorSubmit";
      Button submitButton = rootView.findViewById(R.id.btn_author_submit);
      if (submitButton == null) {
        break missingId;
      }

      missingId = "connect";
      ImageView connectIcon = rootView.findViewById(R.id.connect);
      if (connectIcon == null) {
        break missingId;
      }

      missingId = "iconApp";
      ImageView appIcon = rootView.findViewById(R.id.icon_app);
      if (appIcon == null) {
        break missingId;
      }

      missingId = "iconAvatar";
      ImageView avatarIcon = rootView.findViewById(R.id.icon_avatar);
      if (avatarIcon == null) {
        break missingId;
      }

      missingId = "iconIreader";
      ImageView ireaderIcon = rootView.findViewById(R.id.icon_ireader);
      if (ireaderIcon == null) {
        break missingId;
      }

      missingId = "texAccountNick";
      TextView nickText = rootView.findViewById(R.id.tex_account_nick);
      if (nickText == null) {
        break missingId;
      }

      missingId = "texAuthorAppName";
      TextView appNameText = rootView.findViewById(R.id.tex_author_app_name);
      if (appNameText == null) {
        break missingId;
      }

      // Reached only when all eight lookups return non-null; the root must be a LinearLayout or
      // the cast throws.
      return new AccountAuthorBinding((LinearLayout) rootView, mainHeader, submitButton,
          connectIcon, appIcon, avatarIcon, ireaderIcon, nickText, appNameText);
    }
    // Example: if icon_avatar is absent, the checks for account_main_header through icon_app pass
    // and the message ends with iconAvatar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
