/*
 * Holds references to the four child views of a LinearLayout-rooted layout: three TextViews and a
 * ProgressBar. Callers either use inflate, which builds the tree from mission_level_item_layout
 * and passes it to bind, or call bind on a tree they already have. bind looks up each child once,
 * so later code can use the fields without further findViewById calls.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class MissionLevelItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView userExp;

  @NonNull
  public final TextView userLevel;

  @NonNull
  public final ProgressBar userLevelProgress;

  @NonNull
  public final TextView userNextLevel;

  /**
   * Stores the given views without lookups or checks, so bind is the path that guarantees every
   * field is non-null.
   */
  public MissionLevelItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView userExp,
      @NonNull TextView userLevel, @NonNull ProgressBar userLevelProgress,
      @NonNull TextView userNextLevel) {
    this.rootView = rootView;
    this.userExp = userExp;
    this.userLevel = userLevel;
    this.userLevelProgress = userLevelProgress;
    this.userNextLevel = userNextLevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionLevelItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to resolve against
    // and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionLevelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attaching happens
    // separately below. If attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.mission_level_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionLevelItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup that returns null records the field's name and breaks out of this labeled block
    // to the throw below; the block returns only when all four views are found.
    missingId: {
      TextView userExp = rootView.findViewById(R.id.user_exp);
      if (userExp == null) {
        missingId = "userExp";
        break missingId;
      }
      TextView userLevel = rootView.findViewById(R.id.user_level);
      if (userLevel == null) {
        missingId = "userLevel";
        break missingId;
      }
      ProgressBar userLevelProgress = rootView.findViewById(R.id.user_level_progress);
      if (userLevelProgress == null) {
        missingId = "userLevelProgress";
        break missingId;
      }
      TextView userNextLevel = rootView.findViewById(R.id.user_next_level);
      if (userNextLevel == null) {
        missingId = "userNextLevel";
        break missingId;
      }
      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here.
      return new MissionLevelItemLayoutBinding((LinearLayout) rootView, userExp, userLevel,
          userLevelProgress, userNextLevel);
    }
    // Only the first missing view in lookup order is reported. For example, with user_exp present
    // but user_level absent, the message ends in userLevel.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
