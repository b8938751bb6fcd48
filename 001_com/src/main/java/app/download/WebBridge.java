/*
 * Turns web-page requests, each a JSONObject, into native actions: launching an external listening
 * app or loading its download page, SMS-driven auto registration and phone binding through
 * SmsSender, third-party and in-app login, password change after a user-info fetch, clearing a
 * platform's authorization and saving account data. AuthCallback receives third-party login
 * results and, on success, posts navigation based on its ActionType, Url and NavIndex. One static
 * IAccountChangeCallback is shared by both third-party login paths, and three methods start
 * LoginActivity for a result.
 */
package app.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.ThirdPartyLoginManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import account.AuthListener;
import account.ThirdPartyLoginHelper;
import account.UserInfoCallback;
import account.UserInfoLoader;
import bridge.SmsSender;
import thirdauthor.ThirdAuthorManager;
import app.util5.PackageUtil;
import app.util2.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class WebBridge {

	/**
	 * Third-party login listener that keeps, from the page's JSON, the action to run after a
	 * successful login.
	 */
	public static class AuthCallback implements AuthListener {
		public String actionType;
		public String url;
		public String navIndex;

		/**
		 * Defaults are "", "" and "0"; if the string is not valid JSON, the exception is swallowed
		 * and all three fields stay null.
		 */
		public AuthCallback(String jsonCallbackData){
			try {
				JSONObject jsonObject = new JSONObject(jsonCallbackData);
				actionType = jsonObject.optString("ActionType", "");
				url = jsonObject.optString("Url", "");
				navIndex = jsonObject.optString("NavIndex","0");
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onBundStart() {
		}

		@Override
		public void onBundComplete(boolean isSucess, int responseCode,
				Map<String, String> bundResult) {
			// Failed results are dropped silently; success shows a toast and then schedules
			// navigation.
			if (!isSucess) {
				return;
			}
			APP.showToast(APP.getString(R.string.authorize_sucess));

			// Navigation is posted to the current handler; without one nothing navigates, although
			// the toast has already shown.
			Handler handler = APP.getCurrHandler();
			if (handler == null) {
				return;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Read before the possible finish() below; the later launches use this
						// captured activity.
						Activity activity = APP.getCurrActivity();
						// Only the goUrl action acts; a null actionType from unparsable JSON
						// throws here and is caught below.
						if (getActionType(AuthCallback.this).equalsIgnoreCase("goUrl")) {
							if (TextUtils.isEmpty(getUrl(AuthCallback.this))) {
								return;
							}
							if (!(APP.getCurrActivity() instanceof ActivityBookShelf)) {
								//如果在书架，则不关闭activity							
								APP.getCurrActivity().finish();
							}	
							// NavIndex -1 opens the URL with the boolean overload and stops; any
							// other value falls through.
							if (getNavIndex(AuthCallback.this).equalsIgnoreCase("-1")) {
								if (activity != null) {
									Online.startOnlineURL(activity,
											getUrl(AuthCallback.this), false);
								}
								return;
							}	
							if (APP.getCurrActivity() instanceof ActivityBookShelf) {
								ActivityBookShelf am = (ActivityBookShelf)APP.getCurrActivity();
							}else {
								Online.startOnlineURL(activity,
										getUrl(AuthCallback.this), "");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onBundCancel() {

		}

		public static String getActionType(AuthCallback authCallback) {
			return authCallback.actionType;
		}

		public static String getNavIndex(AuthCallback authCallback) {
			return authCallback.navIndex;
		}

		public static String getUrl(AuthCallback authCallback) {
			return authCallback.url;
		}

	}
	/**
	 * Shared by both third-party login paths through getAccountCallback; both hooks return true
	 * for any usernames.
	 */
	public static IAccountChangeCallback accountCallback=new IAccountChangeCallback() {
		@Override
		public boolean onBeforeAccountChange(String preUsername, String postUsername) {
			return true;
		}
		
		@Override
		public boolean onAfterAccountChange(String preUsername, String postUsername) {
			return true;
		}
	};
	
	/**
	 * 启动听书应用，未安装时在网页中打开下载地址
	 */
	public static final void startListening(final Activity activity, final WebView webView, JSONObject config){
		// getInt and getString throw when minVersion, packageName, downloadUrl or data is missing;
		// the catch below then prints the trace and shows a toast.
		try {
			int minVersionCode = config.getInt("minVersion");
			final String packageName = config.getString("packageName");
			final String downloadUrl = config.getString("downloadUrl");
			final String envelope = config.getString("data");
			boolean isInstalled = PackageUtil.isVersionInstalled(activity, packageName, minVersionCode);
			ArrayMap<String, String> methodMap = new ArrayMap<String, String>();
			// The install check is recorded in the go_listening event as tg "1" or "0" before
			// branching, so the event fires in both cases.
			methodMap.put("tg", isInstalled ? "1" : "0");
			BEvent.event("go_listening", methodMap);
			if(isInstalled){
				PackageUtil.launchWithParam(activity, packageName, envelope);
			}else{
				//跳转未下载界面
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the UI thread, as WebView calls require, and replaces the page
						// with the download URL.
						webView.loadUrl(downloadUrl);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			APP.showToast("\u542f\u52a8\u542c\u4e66\u5931\u8d25");
		}
	}
	/**
	 * 自动注册
	 */
	public boolean autoRegister(JSONObject params) {
		// Returns true once the send is started and the progress dialog shown; any missing key or
		// other exception yields false.
		try {
			String tailNo = params.getString("TailNo");
			String command = params.getString("Command");
			String url = params.getString("RedirectUrl");
			String detectUrl = params.getString("CheckUrl");
			// The target string joins CheckUrl and RedirectUrl with "|", e.g. "c" and "r" give
			// "c|r".
			SmsSender.sendWithPermission(tailNo, command, new SmsSender.ResultCallback() {
				
				@Override
				public void onResult(int code, Object result) {
					// Code 1 forwards the result as message 16; every other code sends empty
					// message 19.
					if (code == 1) {
						APP.sendMessage(16, result);						
					}else {
						APP.sendEmptyMessage(19);
					}
				}
			}, detectUrl + "|" + url, null);
			APP.showProgressDialog(APP.getString(R.string.app_auto_register), new APP.ProgressCancelListener() {
				
				@Override
				public void onCancel(Object obj) {
					// Cancelling the dialog resets SmsSender.
					SmsSender.reset();
				}
			}, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 绑定手机
	 */
	public boolean bindPhone(JSONObject params) {	
		// Same SMS flow as autoRegister, but with ResultUrl only; any failure, such as a missing
		// TailNo, Command or ResultUrl, is logged and returns false.
		try {
			String tailNo = params.getString("TailNo");
			String command = params.getString("Command");
			String url = params.getString("ResultUrl");
			SmsSender.sendWithPermission(tailNo, command, new SmsSender.ResultCallback() {
				
				@Override
				public void onResult(int code, Object result) {
					// The dialog is hidden here and also in the Runnable passed last to
					// sendWithPermission.
					APP.hideProgressDialog();
					if (code == 1) {
						APP.sendMessage(13, result);						
					}else {
						APP.showToast(R.string.app_bind_phone_num_error);
					}
				}
			}, url, new Runnable() {
				
				@Override
				public void run() {
					APP.hideProgressDialog();
				}
			});
			APP.showProgressDialog(APP.getString(R.string.app_bind_phone_num), new APP.ProgressCancelListener() {
				
				@Override
				public void onCancel(Object obj) {
					SmsSender.reset();
				}
			}, null);
			return true;
		} catch (Exception e) {
			LOG.E("json", "onBindPhone");
			return false;
		}
	}
	
	/**
	 * 按类型登录：微博、QQ 或阅读器账号
	 */
	public void login(final Activity activity, final JSONObject jsonData) {
		// Type is matched case-insensitively; an unknown or missing Type does nothing.
		String type = jsonData.optString("Type", "");
		if(type.equalsIgnoreCase("weibo")){//微博	

			// Third-party login starts on the main handler, and the whole request JSON goes into
			// AuthCallback to drive navigation after success.
			IreaderApplication.getInstance().getMainHandler().post(new Runnable() {		
				@Override
				public void run() {
					ThirdPartyLoginManager thirdPartyLoginManager = new ThirdPartyLoginManager();
					thirdPartyLoginManager.setCallback(new AuthCallback(jsonData.toString()));
					thirdPartyLoginManager
							.setAccountChangeCallback( getAccountCallback());
					ThirdPartyLoginHelper	thirdPartyLoginHelper=new ThirdPartyLoginHelper(thirdPartyLoginManager);
					thirdPartyLoginHelper.startLogin(APP.getAppContext(), "weibo");
				}
			});
		} else if(type.equalsIgnoreCase("qq")){//QQ
			IreaderApplication.getInstance().getMainHandler().post(new Runnable() {		
				@Override
				public void run() {
						ThirdPartyLoginManager thirdPartyLoginManager = new ThirdPartyLoginManager();
						thirdPartyLoginManager.setCallback(new AuthCallback(jsonData.toString()));
						thirdPartyLoginManager
								.setAccountChangeCallback( getAccountCallback());
						ThirdPartyLoginHelper	thirdPartyLoginHelper=new ThirdPartyLoginHelper(thirdPartyLoginManager);
						thirdPartyLoginHelper.startLogin(APP.getAppContext(), "qq");
				}
			});
		} else if(type.equalsIgnoreCase("ireader")){//阅读器自己的登陆		
			// JSAuthor unless BySwitchUser is true; optBoolean treats a missing key as false.
			LauncherByType launcherby =LauncherByType.JSAuthor;
			boolean isSwitchUser = jsonData.optBoolean("BySwitchUser");		
			if (isSwitchUser) {
				launcherby = LauncherByType.JSSwitchUser;
			}
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("data", jsonData.toString());
			intent.putExtra("LauncherBy", launcherby);
			// The same request code 28672 is used by openBindPhone and changePassword.
			activity.startActivityForResult(intent, 28672);
			Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
			// User info is requested right after launching the login screen, without waiting for
			// its result.
			Account.getInstance().requestUserInfo(null);
		}
	}
	
	/**
	 * 绑定手机
	 */
	public void openBindPhone(Activity activity,JSONObject params){
		LauncherByType launcherby = LauncherByType.JSBindPhone;
		LauncherForType launcherfor = LauncherForType.BIND_PHONE;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("LauncherBy", launcherby);
		intent.putExtra("LauncherFor", launcherfor);
		// params is optional; without it LoginActivity gets no data extra.
		if (params!=null) {
			intent.putExtra("data", params.toString());
		}
		activity.startActivityForResult(intent, 28672);
		Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
	}

	/**
	 * 更改密码
	 */
	public void changePassword(final Activity activity, final JSONObject jsonData) {		
		// Needs a logged-in account with a session; otherwise only a please-login toast appears.
		if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
			// User info is fetched first so the phone number from its result can go to
			// LoginActivity as LoginPhoneNum.
			UserInfoLoader mDefaultTask=new UserInfoLoader();
			mDefaultTask.setCallback(new UserInfoCallback(){
				 @Override
					public void onStart() {
						 APP.showProgressDialog(APP.getString(R.string.progressing));
					}
					 @Override
					public void onResult(boolean isSuccess, Bundle bundle) {
						// The dialog from onStart is hidden before either outcome is handled.
						APP.hideProgressDialog();
						if (isSuccess) {
							LauncherByType launcherby =  LauncherByType.JSChangePwd;
							LauncherForType launcherfor = LauncherForType.CHANGE_PWD;
							String phone = bundle.getString("phone");
							Intent intent = new Intent(activity, LoginActivity.class);
							intent.putExtra("LauncherBy", launcherby);
							intent.putExtra("LauncherFor", launcherfor);
							if (jsonData!=null) {
								intent.putExtra("data", jsonData.toString());
							}
							if (!TextUtils.isEmpty(phone)) {
								intent.putExtra("LoginPhoneNum",phone);
							}
							activity.startActivityForResult(intent, 28672);
							Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
						}
						else {
							// Without an errmsg in the result, a generic network-error toast is
							// shown.
							String msg = bundle.getString("errmsg");
							if (TextUtils.isEmpty(msg)) {
								APP.showToast(R.string.tip_net_error);
							}
							else {
								APP.showToast(msg);
							}
						}
					}
				});	
			mDefaultTask.requestUserInfo();
		}else {
			APP.showToast(R.string.please_login);
		}		
	}

	/**
	 * Passes the platform value, or an empty string when absent, to
	 * ThirdAuthorManager.clearAuthor; any exception, including one from a null params, is
	 * swallowed.
	 */
	public void share(JSONObject params) {		
		try {
			String type = params.optString("platform", ""); 
			ThirdAuthorManager.clearAuthor(APP.getAppContext(), type);
		} catch (Exception e) {
		}
	}

	/**
	 * 保存用户信息
	 */
	public void saveAccount(JSONObject params) {		
		String saveStr = "";
		// A null params leaves saveStr empty, so nothing is parsed; a non-null JSONObject never
		// prints as empty, e.g. {} gives "{}".
		if (params != null && !params.toString().equals("")) {
			saveStr = params.toString();
		}
		if(!StringUtil.isEmpty(saveStr)){
			Account.getInstance().parseLoginResponse(saveStr,false);
		} 			
	}

	/**
	 * Returns the same shared instance on every call.
	 */
	public static IAccountChangeCallback getAccountCallback() {
		return accountCallback;
		
	}
}
