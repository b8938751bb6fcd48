/*
 * Gives typed access to the 29 child views of the diagnose_activity layout: a rotating radar view,
 * a scroll view, label and result text pairs, three checking texts, two error texts, five
 * dividers, a view stub and a title bar, all under a LinearLayout root. inflate builds the layout
 * and defers to bind. bind looks up every child by ID in alphabetical order of the ID names, then
 * either passes them to the constructor in that same order or throws at the first absent one. Here
 * the field names differ from the ID names, so the name in an exception message has to be mapped
 * back to its field.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.iReader.networkDiagnose.DiagnoseScrollView;
import com.torbedor.iReader.networkDiagnose.ShaderRotateView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public final class DiagnoseActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under diagnose_radar, so a missing-view message reading "diagnoseRadar" refers to this
   * field.
   */
  @NonNull
  public final ShaderRotateView radarView;

  /**
   * Found under diagnose_sv_network; its exception name is "diagnoseSvNetwork".
   */
  @NonNull
  public final DiagnoseScrollView networkScrollView;

  @NonNull
  public final TextView cdnLabel;

  @NonNull
  public final TextView cdnResult;

  @NonNull
  public final TextView customerText;

  @NonNull
  public final TextView dnsLabel;

  @NonNull
  public final TextView dnsResult;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView linkLabel;

  @NonNull
  public final TextView linkResult;

  @NonNull
  public final TextView netTypeText;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView phoneBrandText;

  @NonNull
  public final TextView phoneOsText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView screenshotText;

  @NonNull
  public final TextView usernameText;

  /**
   * Once a ViewStub is inflated the platform removes it from the hierarchy, and this field keeps
   * pointing at the detached stub, so the inflated content has to be taken from the stub's inflate
   * result, not from here.
   */
  @NonNull
  public final ViewStub netErrorStub;

  @NonNull
  public final TextView checking1Text;

  @NonNull
  public final TextView checking2Text;

  @NonNull
  public final TextView checking3Text;

  @NonNull
  public final TextView cdnErrorText;

  @NonNull
  public final TextView linkErrorText;

  /**
   * The five dividers are typed as plain View, so bind accepts any view class under divider_1 to
   * divider_5.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  /**
   * Found under topbar_title, so its exception name is "topbarTitle", not "titleBar".
   */
  @NonNull
  public final ZYTitleBar titleBar;

  /**
   * Takes 30 positional arguments, most of them TextView, so the compiler cannot catch two swapped
   * arguments; the call in bind must match this order exactly, and the order follows the lookup
   * order.
   */
  public DiagnoseActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ShaderRotateView radarView, @NonNull DiagnoseScrollView networkScrollView,
      @NonNull TextView cdnLabel, @NonNull TextView cdnResult, @NonNull TextView customerText,
      @NonNull TextView dnsLabel, @NonNull TextView dnsResult, @NonNull TextView infoText,
      @NonNull TextView linkLabel, @NonNull TextView linkResult, @NonNull TextView netTypeText,
      @NonNull TextView phoneLabel, @NonNull TextView phoneBrandText,
      @NonNull TextView phoneOsText, @NonNull TextView resultText,
      @NonNull TextView screenshotText, @NonNull TextView usernameText,
      @NonNull ViewStub netErrorStub, @NonNull TextView checking1Text,
      @NonNull TextView checking2Text, @NonNull TextView checking3Text,
      @NonNull TextView cdnErrorText, @NonNull TextView linkErrorText, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3, @NonNull View divider4, @NonNull View divider5,
      @NonNull ZYTitleBar titleBar) {
    this.rootView = rootView;
    this.radarView = radarView;
    this.networkScrollView = networkScrollView;
    this.cdnLabel = cdnLabel;
    this.cdnResult = cdnResult;
    this.customerText = customerText;
    this.dnsLabel = dnsLabel;
    this.dnsResult = dnsResult;
    this.infoText = infoText;
    this.linkLabel = linkLabel;
    this.linkResult = linkResult;
    this.netTypeText = netTypeText;
    this.phoneLabel = phoneLabel;
    this.phoneBrandText = phoneBrandText;
    this.phoneOsText = phoneOsText;
    this.resultText = resultText;
    this.screenshotText = screenshotText;
    this.usernameText = usernameText;
    this.netErrorStub = netErrorStub;
    this.checking1Text = checking1Text;
    this.checking2Text = checking2Text;
    this.checking3Text = checking3Text;
    this.cdnErrorText = cdnErrorText;
    this.linkErrorText = linkErrorText;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.titleBar = titleBar;
  }

  /**
   * Returns the root typed as LinearLayout, narrower than the View that the ViewBinding interface
   * requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagnoseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view stays detached, and the root's layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagnoseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards makes the inflater return the layout
    // root itself, which bind casts to LinearLayout; if the view were attached during inflation,
    // the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.diagnose_activity, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true requires a non-null parent, because addView is called on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiagnoseActivityBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name so that a missing view can be reported.
    int id;
    String missingId;
    // Each failed lookup breaks out to the throw carrying the ID-derived name set just before it;
    // with both diagnose_tv_dns and divider_3 absent, the message names only "diagnoseTvDns",
    // because the lookups stop there.
    missingId: {
      id = R.id.diagnose_radar;
      missingId = "diagnoseRadar";
      ShaderRotateView radarView = rootView.findViewById(id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.diagnose_sv_network;
      missingId = "diagnoseSvNetwork";
      DiagnoseScrollView networkScrollView = rootView.findViewById(id);
      if (networkScrollView == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_cdn;
      missingId = "diagnoseTvCdn";
      TextView cdnLabel = rootView.findViewById(id);
      if (cdnLabel == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_cdn_result;
      missingId = "diagnoseTvCdnResult";
      TextView cdnResult = rootView.findViewById(id);
      if (cdnResult == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_customer;
      missingId = "diagnoseTvCustomer";
      TextView customerText = rootView.findViewById(id);
      if (customerText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_dns;
      missingId = "diagnoseTvDns";
      TextView dnsLabel = rootView.findViewById(id);
      if (dnsLabel == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_dns_result;
      missingId = "diagnoseTvDnsResult";
      TextView dnsResult = rootView.findViewById(id);
      if (dnsResult == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_info;
      missingId = "diagnoseTvInfo";
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_link;
      missingId = "diagnoseTvLink";
      TextView linkLabel = rootView.findViewById(id);
      if (linkLabel == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_link_result;
      missingId = "diagnoseTvLinkResult";
      TextView linkResult = rootView.findViewById(id);
      if (linkResult == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_net_type;
      missingId = "diagnoseTvNetType";
      TextView netTypeText = rootView.findViewById(id);
      if (netTypeText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_phone;
      missingId = "diagnoseTvPhone";
      TextView phoneLabel = rootView.findViewById(id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_phone_brand;
      missingId = "diagnoseTvPhoneBrand";
      TextView phoneBrandText = rootView.findViewById(id);
      if (phoneBrandText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_phone_os;
      missingId = "diagnoseTvPhoneOs";
      TextView phoneOsText = rootView.findViewById(id);
      if (phoneOsText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_result;
      missingId = "diagnoseTvResult";
      TextView resultText = rootView.findViewById(id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_screenshot;
      missingId = "diagnoseTvScreenshot";
      TextView screenshotText = rootView.findViewById(id);
      if (screenshotText == null) {
        break missingId;
      }

      id = R.id.diagnose_tv_username;
      missingId = "diagnoseTvUsername";
      TextView usernameText = rootView.findViewById(id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.diagnose_viewstub_net_error;
      missingId = "diagnoseViewstubNetError";
      // Binding has to happen before the stub is inflated: inflation removes the stub from the
      // hierarchy, after which this lookup can return null and bind throws, naming
      // "diagnoseViewstubNetError".
      ViewStub netErrorStub = rootView.findViewById(id);
      if (netErrorStub == null) {
        break missingId;
      }

      // The three checking texts and both error texts use IDs spelled with "dignose", and their
      // exception names keep that spelling.
      id = R.id.dignose_tv_checking_1;
      missingId = "dignoseTvChecking1";
      TextView checking1Text = rootView.findViewById(id);
      if (checking1Text == null) {
        break missingId;
      }

      id = R.id.dignose_tv_checking_2;
      missingId = "dignoseTvChecking2";
      TextView checking2Text = rootView.findViewById(id);
      if (checking2Text == null) {
        break missingId;
      }

      id = R.id.dignose_tv_checking_3;
      missingId = "dignoseTvChecking3";
      TextView checking3Text = rootView.findViewById(id);
      if (checking3Text == null) {
        break missingId;
      }

      id = R.id.dignose_tv_checking_cdn_error;
      missingId = "dignoseTvCheckingCdnError";
      TextView cdnErrorText = rootView.findViewById(id);
      if (cdnErrorText == null) {
        break missingId;
      }

      id = R.id.dignose_tv_checking_link_error;
      missingId = "dignoseTvCheckingLinkError";
      TextView linkErrorText = rootView.findViewById(id);
      if (linkErrorText == null) {
        break missingId;
      }

      // A plain View lookup, so the only condition is that some view carries this ID.
      id = R.id.divider_1;
      missingId = "divider1";
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      missingId = "divider2";
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider_3;
      missingId = "divider3";
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider_4;
      missingId = "divider4";
      View divider4 = rootView.findViewById(id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider_5;
      missingId = "divider5";
      View divider5 = rootView.findViewById(id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.topbar_title;
      missingId = "topbarTitle";
      ZYTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and a ClassCastException here means the layout's
      // root type changed; the arguments follow the constructor's parameter order.
      return new DiagnoseActivityBinding((LinearLayout) rootView, radarView, networkScrollView,
          cdnLabel, cdnResult, customerText, dnsLabel, dnsResult, infoText, linkLabel, linkResult,
          netTypeText, phoneLabel, phoneBrandText, phoneOsText, resultText, screenshotText,
          usernameText, netErrorStub, checking1Text, checking2Text, checking3Text, cdnErrorText,
          linkErrorText, divider1, divider2, divider3, divider4, divider5, titleBar);
    }
    // Only a break reaches this line, so missingId always names the lookup that came back empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
