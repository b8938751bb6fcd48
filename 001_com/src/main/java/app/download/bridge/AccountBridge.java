/*
 * Handles account requests that arrive from a web page as JSON objects. These cover applying a
 * login response, platform and third-party logins, SMS-based phone binding and auto-registration,
 * password change, avatar upload and launching an audio-book app. The methods read fixed keys from
 * the JSON and hand off to account, SMS or app-level helpers. The flows that open LoginActivity
 * use request code 28672, a "LauncherBy" type and the original JSON under "data". Both SMS flows
 * pair SmsVerifier.sendCommand with a dialog whose consumer resets the verifier.
 */
package app.download.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;

import account.AccountChangeListener;
import account.AuthorizeCallback;
import account.LoginCallback;
import account.LoginRequest;
import account.LoginType;
import account.ThirdPartyLogin;
import account.UserInfoFetcher;

import callback.Consumer;
import account.ThirdPartyLoginHelper;
import com.torbedor.iReader.account.ThirdPartyLoginManager;
import app.util5.PackageUtil;
import app.util2.StringUtil;
import sms.SmsVerifier;
import avatar.AvatarCapture;

import org.json.JSONObject;

public class AccountBridge
{
	/**
	 * Returns the single static listener that openThirdPartyLogin attaches to every weibo and qq
	 * LoginRequest.
	 */
	public static AccountChangeListener getAccountChangeListener()
	{	
		return accountChangeListener;
	}
	
	
	/**
	 * Both callbacks return true for any pair of user names and do nothing else.
	 */
	public static AccountChangeListener accountChangeListener = new AccountChangeListener() {

		@Override
		public boolean onAfterAccountChange(String fromUserName,
				String toUserName) {
			return true;
		}

		@Override
		public boolean onBeforeAccountChange(String fromUserName,
				String toUserName) {
			return true;
		}
	};

	/**
	 * Serialises the whole object and passes it to Account.applyLoginResponse. A null object, or
	 * one whose string form is empty, leaves sessionInfo empty and skips the call.
	 */
	public void accountLogin(JSONObject json) {
		String sessionInfo = "";
		if (json != null && !json.toString().equals("")) {
			sessionInfo = json.toString();
		}
		if(!StringUtil.isEmpty(sessionInfo))
			Account.getInstance().applyLoginResponse(sessionInfo);
	}
	
	/**
	 * Reads "platform", defaulting to an empty string, and starts the login on the application
	 * context with a fresh helper. Any exception, including one from a null json, is swallowed, so
	 * the caller gets no error.
	 */
	public void platformLogin(JSONObject json) {

		try {
			String platform = json.optString("platform", "");
			new ThirdPartyLoginHelper(new ThirdPartyLoginManager()).startLogin(APP.getAppContext(), platform);
		} catch (Exception e) {
		}
	}
	
	/**
	 * All three keys are required: getString throws on a missing key, so the method returns false
	 * before any SMS command or dialog starts. True is returned once the dialog is shown, before
	 * the SMS result arrives.
	 */
	public boolean bindPhone(JSONObject json) {
		try {
			String tailNo = json.getString("TailNo");
			String command = json.getString("Command");
			String resultUrl = json.getString("ResultUrl");
			// The callback hides the progress dialog first. Result 1 forwards data as message 13;
			// any other result shows the bind-phone error toast.
			SmsVerifier.sendCommand(tailNo, command, new SmsVerifier.ResultCallback() {
				@Override
				public void onResult(int result, Object data) {
					APP.hideProgressDialog();
					if(result==1){
						APP.sendMessage(13, data);
					}else{
						APP.showToast(R.string.app_bind_phone_num_error);
					}
				}
				
			}, resultUrl);
			// Closing this dialog runs the consumer, which resets the verifier.
			APP.showDialog(APP.getString(R.string.app_bind_phone_num), new Consumer() {
				@Override
				public void accept(Object t) {
					SmsVerifier.reset();
				}			
			}, null);
			return true;
		} catch (Exception e) {
			LOG.E("json", "onBindPhone");
			return false;
		}
	}
	
	/**
	 * 打开有声书
	 */
	public static void openAudioBook(final Activity activity, final WebView webView, JSONObject jsonObj){
		// Keys minVersion, packageName, downloadUrl and data are all required, and a missing one
		// ends in the failure toast below. The "go_listening" event carries tg "1" when a version
		// meeting minVersion is installed and "0" otherwise. The app is then launched with data,
		// or the download page is loaded.
		try {
			int minVersion = jsonObj.getInt("minVersion");
			final String packageName = jsonObj.getString("packageName");
			final String downloadUrl = jsonObj.getString("downloadUrl");
			final String data = jsonObj.getString("data");
			boolean isInstalled = PackageUtil.isVersionInstalled(activity, packageName, minVersion);
			HashMap<String, String> argMap = new HashMap<String, String>();
			argMap.put("tg", isInstalled ? "1" : "0");
			BEvent.event("go_listening", argMap);
			if (isInstalled) {
				PackageUtil.launchWithParam(activity, packageName, data);
			} else {
				// WebView methods must run on the UI thread, so the page load is posted through
				// runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl(downloadUrl);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			APP.showToast("启动听书失败");
		}
	}
	
	
	/**
	 * optString yields an empty string when "uploadUrl" is absent, and that value is passed on
	 * unchanged.
	 */
	public void uploadFile(Activity activity, JSONObject json) {
		String url = json.optString("uploadUrl");
		AvatarCapture.startCapture(activity, url);
	}
	
	/**
	 * Requires both a logged-in account and a session, otherwise it only shows a toast. The user
	 * info is fetched first; a successful result opens LoginActivity in CHANGE_PWD mode, adding
	 * the fetched phone when it is non-empty.
	 */
	public void changePassword(final Activity activity, final JSONObject json) {
		if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
			final UserInfoFetcher fetcher = new UserInfoFetcher();
			LoginCallback callback = new LoginCallback() {

				@Override
				public void onStart() {
					APP.showProgressDialog(APP
							.getString(R.string.progressing));
				}

				@Override
				public void onResult(boolean success, Bundle data) {
					APP.hideProgressDialog();
					if (success) {
						LauncherByType launcherBy = LauncherByType.JSChangePwd;
						LoginType launcherFor = LoginType.CHANGE_PWD;
						String phone = data.getString("phone");
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("LauncherBy", launcherBy);
						intent.putExtra("LauncherFor", launcherFor);
						intent.putExtra("data", json.toString());
						if (!TextUtils.isEmpty(phone)) {
							intent.putExtra("LoginPhoneNum", phone);
						}
						activity.startActivityForResult(intent,
								28672);
						Util.overridePendingTransition(activity,
								R.anim.options_panel_enter,
								R.anim.options_panel_out);
					} else {
						// A missing or empty "errmsg" falls back to the generic network error
						// toast.
						String error = data.getString("errmsg");
						if (TextUtils.isEmpty(error)) {
							APP.showToast(R.string.tip_net_error);
						} else {
							APP.showToast(error);
						}
					}
				}
			};
			// The callback is attached before fetchUserInfo runs, so it is in place for onStart
			// and onResult.
			fetcher.setCallback(callback);
			fetcher.fetchUserInfo();
		} else {
			APP.showToast(R.string.please_login);
		}
	}
	
	/**
	 * Opens LoginActivity in BIND_PHONE mode without checking login state, using the same request
	 * code and animations as the other login screens.
	 */
	public void openBindPhone(final Activity activity, final JSONObject json) {
		LauncherByType launcherBy = LauncherByType.JSBindPhone;
		LoginType launcherFor = LoginType.BIND_PHONE;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("LauncherBy", launcherBy);
		intent.putExtra("LauncherFor", launcherFor);
		intent.putExtra("data", json.toString());
		activity.startActivityForResult(intent,
				28672);
		Util.overridePendingTransition(activity,
				R.anim.options_panel_enter,
				R.anim.options_panel_out);
	}
	
	/**
	 * Needs TailNo, Command, RedirectUrl and CheckUrl. The check and redirect URLs are joined with
	 * a bar, so "c" and "r" become "c|r". Result 1 sends message 16 with the data, and anything
	 * else sends empty message 19.
	 */
	public boolean autoRegister(JSONObject json) {
		try {
			String tailNo =json.getString("TailNo");
			String command =json.getString("Command");
			String bindUrl =json.getString("RedirectUrl");
			String resultUrl =json.getString("CheckUrl");
			SmsVerifier.sendCommand(tailNo,command,new SmsVerifier.ResultCallback() {
				@Override
				public void onResult(int result, Object data) {
					if(result==1){
						APP.sendMessage(16, data);
					}else{
						APP.sendEmptyMessage(19);
					}
				}
			}, resultUrl + "|" + bindUrl);
			APP.showDialog(APP.getString(R.string.app_auto_register),new Consumer() {
				@Override
				public void accept(Object t) {
					SmsVerifier.reset();
				}			
			}, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Type is matched case-insensitively. The weibo and qq branches build identical requests that
	 * differ only in the platform string, and both are posted to the application handler. Any
	 * other type does nothing.
	 */
	public void openThirdPartyLogin(final Activity activity, final JSONObject json) {
		final String ActionType = json.optString("Type", "");
		if (ActionType.equalsIgnoreCase("weibo")) {
			IreaderApplication.getInstance().getHandler().post (new Runnable ()	{
				public void run() {
					LoginRequest request = new LoginRequest();
					AuthorizeParams params = new AuthorizeParams(json.toString());
					request.setCallback(params);
					request.setAccountListener(getAccountChangeListener());
					ThirdPartyLogin iLogin = new ThirdPartyLogin(
							request);
					iLogin.login(APP.getAppContext(), "weibo");
				}
			});
		} else if (ActionType.equalsIgnoreCase("qq")) {
			IreaderApplication.getInstance().getHandler().post (new Runnable ()	{
				public void run() {
					LoginRequest request = new LoginRequest();
					AuthorizeParams params = new AuthorizeParams(json.toString());
					request.setCallback(params);
					request.setAccountListener(getAccountChangeListener());
					ThirdPartyLogin iLogin = new ThirdPartyLogin(
							request);
					iLogin.login(APP.getAppContext(), "qq");
				}
			});

		} else if (ActionType.equalsIgnoreCase("ireader")) {
			// BySwitchUser true selects JSSwitchUser, otherwise JSAuthor; this branch sets no
			// LauncherFor extra.
			boolean bySwitch=json!=null?json.optBoolean("BySwitchUser"):false;
			LauncherByType launcherBy = null;
			if (bySwitch) {
				launcherBy = LauncherByType.JSSwitchUser;
			} else {
				launcherBy = LauncherByType.JSAuthor;
			}

			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("data", json.toString());
			intent.putExtra("LauncherBy", launcherBy);
			activity.startActivityForResult(intent, 28672);
			Util.overridePendingTransition(activity,
					R.anim.options_panel_enter, R.anim.options_panel_out);


		}

	}
	
	/**
	 * Parses ActionType, Url and NavIndex with defaults "", "" and "0". Malformed JSON leaves all
	 * three fields null.
	 */
	public static class AuthorizeParams implements AuthorizeCallback
	{
		public String actionType;
		public String url;
		public String navIndex;		
		
		public AuthorizeParams(String json){
			try {
				JSONObject jsonObj = new JSONObject(json);
				actionType = jsonObj.optString("ActionType", "");
				url = jsonObj.optString("Url", "");
				navIndex = jsonObj.optString("NavIndex", "0");
			} catch (Exception e) {
			}
		}
	
		@Override
		public void onBundStart() {
			
		}
		
		/**
		 * On success it shows a toast and returns early when no current handler exists. An
		 * unsuccessful result and errorStatus produce no action.
		 */
		@Override
		public void onBundComplete(boolean isSuccess, int errorStatus) {
			if(isSuccess){
				APP.showToast(APP.getString(R.string.authorize_sucess));
				Handler mHandel = APP.getCurrHandler();
				if(null == mHandel){
					return;
				}
				mHandel.post(new Runnable()	{
					public void run(){
					}
				});
				
			}
		}

		@Override
		public void onBundCancel() {
		}
	}
}
