/*
 * Binds a row whose root is a BottomLineLinearLayout holding two TextViews and a DotLabelTextView.
 * Both inflate overloads end in bind, which resolves the three children by id in a fixed order and
 * throws on the first one missing. The resulting instance only holds references and adds no
 * behavior beyond getRoot.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.ui.extension.view.DotLabelTextView;
import com.torbedor.read.R;

public final class MissionTaskItemLayoutBinding implements ViewBinding {
  @NonNull
  public final BottomLineLinearLayout rootView;

  @NonNull
  public final TextView taskName;

  @NonNull
  public final TextView taskReward;

  /**
   * Declared as DotLabelTextView, so the view with id task_status must be that class or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DotLabelTextView taskStatus;

  public MissionTaskItemLayoutBinding(@NonNull BottomLineLinearLayout rootView,
      @NonNull TextView taskName, @NonNull TextView taskReward,
      @NonNull DotLabelTextView taskStatus) {
    this.rootView = rootView;
    this.taskName = taskName;
    this.taskReward = taskReward;
    this.taskStatus = taskStatus;
  }

  @Override
  @NonNull
  public BottomLineLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissionTaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissionTaskItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the root is added to parent below only on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.mission_task_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissionTaskItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // Lookups run in the order taskName, taskReward, taskStatus; when several are missing, only
      // the first of these is named in the exception.
      TextView taskName = rootView.findViewById(R.id.task_name);
      if (taskName == null) {
        missingId = "taskName";
        break missingId;
      }
      TextView taskReward = rootView.findViewById(R.id.task_reward);
      if (taskReward == null) {
        missingId = "taskReward";
        break missingId;
      }
      DotLabelTextView taskStatus = rootView.findViewById(R.id.task_status);
      if (taskStatus == null) {
        missingId = "taskStatus";
        break missingId;
      }
      // The root is cast to BottomLineLinearLayout, so this binding cannot wrap a tree whose root
      // is a plain LinearLayout.
      return new MissionTaskItemLayoutBinding((BottomLineLinearLayout) rootView, taskName, taskReward,
          taskStatus);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
