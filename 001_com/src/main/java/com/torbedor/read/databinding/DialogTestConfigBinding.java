package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class DialogTestConfigBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the view it receives to NestedScrollView, so binding a root
   * of another type throws ClassCastException.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final Button btSave;

  @NonNull
  public final Button btnJump;

  @NonNull
  public final Button btnStartAdTest;

  @NonNull
  public final CheckBox cbAd;

  @NonNull
  public final EditText etArea;

  @NonNull
  public final EditText etChannel;

  @NonNull
  public final EditText etCoupons;

  @NonNull
  public final EditText etInnerVersion;

  @NonNull
  public final EditText etJump;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton rbOnline;

  @NonNull
  public final RadioButton rbTest;

  /**
   * Assigns the views without validation; use bind or inflate to get an instance whose fields are
   * known to be non-null.
   */
  public DialogTestConfigBinding(@NonNull NestedScrollView rootView, @NonNull Button btSave,
      @NonNull Button btnJump, @NonNull Button btnStartAdTest, @NonNull CheckBox cbAd,
      @NonNull EditText etArea, @NonNull EditText etChannel, @NonNull EditText etCoupons,
      @NonNull EditText etInnerVersion, @NonNull EditText etJump, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton rbOnline, @NonNull RadioButton rbTest) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.btnJump = btnJump;
    this.btnStartAdTest = btnStartAdTest;
    this.cbAd = cbAd;
    this.etArea = etArea;
    this.etChannel = etChannel;
    this.etCoupons = etCoupons;
    this.etInnerVersion = etInnerVersion;
    this.etJump = etJump;
    this.radioGroup = radioGroup;
    this.rbOnline = rbOnline;
    this.rbTest = rbTest;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Gives the top view, which contains all the bound children.
    return rootView;
  }

  @NonNull
  public static DialogTestConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params from, so the root's
    // layout attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the view is added to parent afterwards, and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_test_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestConfigBinding bind(@NonNull View rootView) {
    // missingId holds the name of the view being looked up, reported if it is not found.
    String missingId;
    // missingId is overwritten before each lookup, so breaking out leaves it naming the view that
    // failed. For example, if et_coupons is absent from the layout, the first six lookups succeed,
    // the seventh breaks, and the exception text is "Missing required view with ID: etCoupons".
    // Only a full run of all twelve lookups reaches the return.
    missingId: {
      missingId = "btSave";
      Button btSave = (Button) rootView.findViewById(R.id.bt_save);
      if (btSave == null) {
        break missingId;
      }

      missingId = "btnJump";
      Button btnJump = (Button) rootView.findViewById(R.id.btn_jump);
      if (btnJump == null) {
        break missingId;
      }

      missingId = "btnStartAdTest";
      Button btnStartAdTest = (Button) rootView.findViewById(R.id.btn_start_ad_test);
      if (btnStartAdTest == null) {
        break missingId;
      }

      missingId = "cbAd";
      CheckBox cbAd = (CheckBox) rootView.findViewById(R.id.cb_ad);
      if (cbAd == null) {
        break missingId;
      }

      missingId = "etArea";
      EditText etArea = (EditText) rootView.findViewById(R.id.et_area);
      if (etArea == null) {
        break missingId;
      }

      missingId = "etChannel";
      EditText etChannel = (EditText) rootView.findViewById(R.id.et_channel);
      if (etChannel == null) {
        break missingId;
      }

      missingId = "etCoupons";
      EditText etCoupons = (EditText) rootView.findViewById(R.id.et_coupons);
      if (etCoupons == null) {
        break missingId;
      }

      missingId = "etInnerVersion";
      EditText etInnerVersion = (EditText) rootView.findViewById(R.id.et_inner_version);
      if (etInnerVersion == null) {
        break missingId;
      }

      missingId = "etJump";
      EditText etJump = (EditText) rootView.findViewById(R.id.et_jump);
      if (etJump == null) {
        break missingId;
      }

      missingId = "radioGroup";
      RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
      if (radioGroup == null) {
        break missingId;
      }

      missingId = "rbOnline";
      RadioButton rbOnline = (RadioButton) rootView.findViewById(R.id.rb_online);
      if (rbOnline == null) {
        break missingId;
      }

      missingId = "rbTest";
      RadioButton rbTest = (RadioButton) rootView.findViewById(R.id.rb_test);
      if (rbTest == null) {
        break missingId;
      }

      // The cast of rootView is the last step, so a missing child is reported before a wrong root
      // type would be.
      return new DialogTestConfigBinding((NestedScrollView) rootView, btSave, btnJump,
          btnStartAdTest, cbAd, etArea, etChannel, etCoupons, etInnerVersion, etJump, radioGroup,
          rbOnline, rbTest);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
