/*
 * Binds the wifi_sendbook resource, a LinearLayout root holding the upload result label, a cancel
 * button, the address text and a connection container. inflate builds the tree and hands its root
 * to bind, which resolves the four children by id and throws at the first one missing. The
 * reported names follow the resource ids, not the field names, so a crash message must be matched
 * against the ids.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.wifi.SingleLineTextViewEx;
import com.torbedor.read.R;

public final class WifiSendbookBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * 上传结果提示
   */
  @NonNull
  public final SingleLineTextViewEx uploadSuccess;

  /**
   * 取消
   */
  @NonNull
  public final Button cancelButton;

  /**
   * WIFI传书下网页地址
   */
  @NonNull
  public final TextView httpIp;

  /**
   * wifi发送文件
   */
  @NonNull
  public final LinearLayout wifiConnect;

  public WifiSendbookBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineTextViewEx uploadSuccess, @NonNull Button cancelButton,
      @NonNull TextView httpIp, @NonNull LinearLayout wifiConnect) {
    this.rootView = rootView;
    this.uploadSuccess = uploadSuccess;
    this.cancelButton = cancelButton;
    this.httpIp = httpIp;
    this.wifiConnect = wifiConnect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiSendbookBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiSendbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when asked, so bind always receives the
    // inflated view; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.wifi_sendbook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiSendbookBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with the name of its field.
    int id;
    String missingId;
    missingId: {
      // The field is uploadSuccess, but a missing view is reported as
      // "bookShelfWifiTransferWindowUploadSuccess", after this id.
      id = R.id.book_shelf__wifi_transfer_window__upload_success;
      SingleLineTextViewEx uploadSuccess = rootView.findViewById(id);
      if (uploadSuccess == null) {
        missingId = "bookShelfWifiTransferWindowUploadSuccess";
        break missingId;
      }

      // A missing btnCancelOne view is reported under that name, not as cancelButton.
      id = R.id.btnCancelOne;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        missingId = "btnCancelOne";
        break missingId;
      }

      id = R.id.httpip;
      TextView httpIp = rootView.findViewById(id);
      if (httpIp == null) {
        missingId = "httpip";
        break missingId;
      }

      id = R.id.linWifiConnect;
      LinearLayout wifiConnect = rootView.findViewById(id);
      if (wifiConnect == null) {
        missingId = "linWifiConnect";
        break missingId;
      }

      // The cast requires a LinearLayout at the top of the layout; another root type throws
      // ClassCastException here.
      return new WifiSendbookBinding((LinearLayout) rootView, uploadSuccess, cancelButton, httpIp,
          wifiConnect);
    }
    // Only a break reaches here, so the message always names the first absent view, e.g. "httpip"
    // for the httpIp field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
