/*
 * Binds the welfare_sign_rule_dialog_layout resource, a RelativeLayout root holding a scrolling
 * area, a delete image, an inner layout and two text views. inflate creates the tree and calls
 * bind, which looks each child up once by id and throws at the first one missing. For three views
 * the name in that error is built from the id rather than the field, so imageDelete, textView and
 * title are reported as imageDeleteId, textViewId and titleId.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class WelfareSignRuleDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ScrollView bottomLayout;

  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final RelativeLayout layoutRulue;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView title;

  public WelfareSignRuleDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView bottomLayout, @NonNull ImageView imageDelete,
      @NonNull RelativeLayout layoutRulue, @NonNull TextView textView, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.imageDelete = imageDelete;
    this.layoutRulue = layoutRulue;
    this.textView = textView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignRuleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignRuleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView runs afterwards only on request, so bind gets the inflated
    // root, and attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.welfare_sign_rule_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignRuleDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      // The five ids are checked in alphabetical order, and when several are missing only the
      // first is named.
      id = R.id.bottom_layout;
      ScrollView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        missingId = "bottomLayout";
        break missingId;
      }

      // The reported name is "imageDeleteId", taken from image_delete_id, not the field name
      // imageDelete.
      id = R.id.image_delete_id;
      ImageView imageDelete = rootView.findViewById(id);
      if (imageDelete == null) {
        missingId = "imageDeleteId";
        break missingId;
      }

      id = R.id.layout_rulue;
      RelativeLayout layoutRulue = rootView.findViewById(id);
      if (layoutRulue == null) {
        missingId = "layoutRulue";
        break missingId;
      }

      id = R.id.text_view_id;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        missingId = "textViewId";
        break missingId;
      }

      // A missing title_id view is reported as "titleId", while the field is named title.
      id = R.id.title_id;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        missingId = "titleId";
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new WelfareSignRuleDialogLayoutBinding((RelativeLayout) rootView, bottomLayout,
          imageDelete, layoutRulue, textView, title);
    }
    // Only reachable through a break, so missingId always holds a name, e.g. "Missing required
    // view with ID: layoutRulue".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
