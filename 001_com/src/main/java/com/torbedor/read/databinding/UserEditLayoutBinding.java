/*
 * Binds the user_edit_layout layout: a FrameLayout root holding a SlideAccountView, two image
 * views, four arrow LinearLayouts, a copy group, a RelativeLayout for layoutLoginOut, an email
 * FrameLayout, a ViewStub, a ZYSwipeRefreshLayout, an EditText and several text views and row
 * containers. inflate builds the layout and passes its root to bind, which resolves all 21
 * children by id in a fixed order and throws on the first one absent, so every field of a built
 * instance is non-null. The ViewStub is stored as a stub; bind does not inflate it.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.read.R;

public final class UserEditLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final SlideAccountView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final LinearLayout layoutArrow;

  @NonNull
  public final LinearLayout layoutArrowEditName;

  @NonNull
  public final LinearLayout layoutArrowSex;

  @NonNull
  public final LinearLayout layoutArrowBrithday;

  @NonNull
  public final LinearLayout layoutCopy;

  @NonNull
  public final RelativeLayout layoutLoginOut;

  @NonNull
  public final FrameLayout llEmail;

  /**
   * Holds the ViewStub itself; once a caller inflates it, the stub removes itself from the
   * hierarchy, so the inflated view must be taken from the return value of ViewStub.inflate()
   * rather than from this field.
   */
  @NonNull
  public final ViewStub loadingErrorViewStub;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final ZYSwipeRefreshLayout refresh;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView userEditBrithday;

  @NonNull
  public final RelativeLayout userEditBrithdayContent;

  /**
   * userEditName is the only EditText among these fields; every other text field here is a plain
   * TextView.
   */
  @NonNull
  public final EditText userEditName;

  @NonNull
  public final TextView userEditR;

  @NonNull
  public final TextView userEditSex;

  @NonNull
  public final RelativeLayout userEditSexContent;

  /**
   * Arguments are positional: layoutArrowBrithday comes before layoutArrowEditName here, unlike
   * the field declaration order, and the bind call follows this parameter order; the fields are
   * assigned by name, so declaration order does not matter.
   */
  public UserEditLayoutBinding(@NonNull FrameLayout root, @NonNull SlideAccountView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ImageView ivCopy, @NonNull LinearLayout layoutArrow,
      @NonNull LinearLayout layoutArrowBrithday, @NonNull LinearLayout layoutArrowEditName,
      @NonNull LinearLayout layoutArrowSex, @NonNull LinearLayout layoutCopy,
      @NonNull RelativeLayout layoutLoginOut, @NonNull FrameLayout llEmail,
      @NonNull ViewStub loadingErrorViewStub, @NonNull TextView nickname,
      @NonNull ZYSwipeRefreshLayout refresh, @NonNull TextView tvEmail, @NonNull TextView tvSave,
      @NonNull TextView userEditBrithday, @NonNull RelativeLayout userEditBrithdayContent,
      @NonNull EditText userEditName, @NonNull TextView userEditR, @NonNull TextView userEditSex,
      @NonNull RelativeLayout userEditSexContent) {
    this.root = root;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.layoutArrow = layoutArrow;
    this.layoutArrowEditName = layoutArrowEditName;
    this.layoutArrowSex = layoutArrowSex;
    this.layoutArrowBrithday = layoutArrowBrithday;
    this.layoutCopy = layoutCopy;
    this.layoutLoginOut = layoutLoginOut;
    this.llEmail = llEmail;
    this.loadingErrorViewStub = loadingErrorViewStub;
    this.nickname = nickname;
    this.refresh = refresh;
    this.tvEmail = tvEmail;
    this.tvSave = tvSave;
    this.userEditBrithday = userEditBrithday;
    this.userEditBrithdayContent = userEditBrithdayContent;
    this.userEditName = userEditName;
    this.userEditR = userEditR;
    this.userEditSex = userEditSex;
    this.userEditSexContent = userEditSexContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static UserEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's FrameLayout root; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.user_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first view that is not found, used in the exception message.
    String missingId;
    // Lookups run in the order below, which differs from the field order; for example, if both
    // layout_arrow_edit_name and layout_arrow_brithday are absent, "layoutArrowBrithday" is the
    // one reported because it is checked first.
    missingId: {
      id = R.id.iv_avatar;
      missingId = "ivAvatar";
      SlideAccountView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      // Unlike every other id in this method, iv_back comes from the R class of a different
      // package; the lookup succeeds only if that constant equals the id the inflated layout gives
      // the back image, otherwise bind throws naming ivBack.
      id = com.vellelor.iReader.R.id.iv_back;
      missingId = "ivBack";
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      missingId = "ivCopy";
      ImageView ivCopy = rootView.findViewById(id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.layout_arrow;
      missingId = "layoutArrow";
      LinearLayout layoutArrow = rootView.findViewById(id);
      if (layoutArrow == null) {
        break missingId;
      }

      id = R.id.layout_arrow_brithday;
      missingId = "layoutArrowBrithday";
      LinearLayout layoutArrowBrithday = rootView.findViewById(id);
      if (layoutArrowBrithday == null) {
        break missingId;
      }

      id = R.id.layout_arrow_edit_name;
      missingId = "layoutArrowEditName";
      LinearLayout layoutArrowEditName = rootView.findViewById(id);
      if (layoutArrowEditName == null) {
        break missingId;
      }

      id = R.id.layout_arrow_sex;
      missingId = "layoutArrowSex";
      LinearLayout layoutArrowSex = rootView.findViewById(id);
      if (layoutArrowSex == null) {
        break missingId;
      }

      id = R.id.layout_copy;
      missingId = "layoutCopy";
      LinearLayout layoutCopy = rootView.findViewById(id);
      if (layoutCopy == null) {
        break missingId;
      }

      id = R.id.layout_login_out;
      missingId = "layoutLoginOut";
      RelativeLayout layoutLoginOut = rootView.findViewById(id);
      if (layoutLoginOut == null) {
        break missingId;
      }

      id = R.id.ll_email;
      missingId = "llEmail";
      FrameLayout llEmail = rootView.findViewById(id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.loading_error_view_stub;
      missingId = "loadingErrorViewStub";
      // Found as a ViewStub only while the stub is still in the tree; bind makes no attempt to
      // inflate it.
      ViewStub loadingErrorViewStub = rootView.findViewById(id);
      if (loadingErrorViewStub == null) {
        break missingId;
      }

      id = R.id.nickname;
      missingId = "nickname";
      TextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.refresh;
      missingId = "refresh";
      ZYSwipeRefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.tv_email;
      missingId = "tvEmail";
      TextView tvEmail = rootView.findViewById(id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_save;
      missingId = "tvSave";
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.user_edit_brithday;
      missingId = "userEditBrithday";
      TextView userEditBrithday = rootView.findViewById(id);
      if (userEditBrithday == null) {
        break missingId;
      }

      id = R.id.user_edit_brithday_content;
      missingId = "userEditBrithdayContent";
      RelativeLayout userEditBrithdayContent = rootView.findViewById(id);
      if (userEditBrithdayContent == null) {
        break missingId;
      }

      id = R.id.user_edit_name;
      missingId = "userEditName";
      // The lookup result is assigned to an EditText variable, so the view with this id must be an
      // EditText or a subclass.
      EditText userEditName = rootView.findViewById(id);
      if (userEditName == null) {
        break missingId;
      }

      id = R.id.user_edit_r;
      missingId = "userEditR";
      TextView userEditR = rootView.findViewById(id);
      if (userEditR == null) {
        break missingId;
      }

      id = R.id.user_edit_sex;
      missingId = "userEditSex";
      TextView userEditSex = rootView.findViewById(id);
      if (userEditSex == null) {
        break missingId;
      }

      id = R.id.user_edit_sex_content;
      missingId = "userEditSexContent";
      RelativeLayout userEditSexContent = rootView.findViewById(id);
      if (userEditSexContent == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout; argument order here must match the
      // constructor parameters, not the field declarations.
      return new UserEditLayoutBinding((FrameLayout) rootView, ivAvatar, ivBack, ivCopy,
          layoutArrow, layoutArrowBrithday, layoutArrowEditName, layoutArrowSex, layoutCopy,
          layoutLoginOut, llEmail, loadingErrorViewStub, nickname, refresh, tvEmail, tvSave,
          userEditBrithday, userEditBrithdayContent, userEditName, userEditR, userEditSex,
          userEditSexContent);
    }
    // Reached only through a break, so missingId names the first of the 21 children whose lookup
    // returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
