/*
 * Short-lived activity that AuthorHelper.thirdAuthor starts to make the actual sign-in request. It
 * reads the "AuthorType" and "authInfo" extras. For "weixin" it sends a SendAuth request and
 * finishes at once; the answer arrives later through AuthorHelper.weixinResultCallBack. Any other
 * type is reported as an error. QQ results arriving through onActivityResult go to MyIUiListener,
 * which builds an AuthAccessToken, saves it with AccessTokenKeeper and reports through
 * AuthorHelper. authorCancel, authorFail, authorSuccess and onExistAuthor each call finish()
 * before telling AuthorHelper.
 */
package com.torbedor.tripartite.weixin.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torbedor.tripartite.R;
import com.torbedor.tripartite.weixin.bean.AuthAccessToken;
import com.torbedor.tripartite.weixin.utils.AccessTokenKeeper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ToastUtils;

public class ZYAuthorActivity extends Activity {
	
	private final static String TAG =  "ZYAuthorActivity";
	private String mAuthorType;
	private IUiListener mIUIListener;
	private String mAuthInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		
		if (intent != null) {
			mAuthorType = intent.getStringExtra("AuthorType");
			mAuthInfo = intent.getStringExtra("authInfo");
		}
		
		// Without an AuthorType extra, mAuthorType may be null, so AuthorHelper.error is called
		// with a null platform name and no stored listener is found.
		if(TextUtils.isEmpty(mAuthorType)){
			onExistAuthor();
			return;
		}
		// Created before any request so that onActivityResult has a listener to pass on. It holds
		// this activity only weakly.
		mIUIListener = new MyIUiListener(this, mAuthorType);
		onAuthor();
	}

	private void onAuthor() {
		if(TextUtils.isEmpty(mAuthorType)){
			onExistAuthor();
		}else {
			if (mAuthorType.equals(AuthorHelper.THIRD_AUTHOR_WEIXIN)) {
				//微信第三方授权
				onAuthorWeixin();
			} else {
				onExistAuthor();
			}
		}
		
	}
	
	private void onAuthorWeixin() {
		IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), AuthorHelper.platformKey(this, AuthorHelper.THIRD_AUTHOR_WEIXIN));
		// WeChat must be installed and above the isWXSupportAPI threshold; otherwise the pending
		// listener gets an error with an empty message, and the not-installed toast is shown.
		if (WXHelper.isWXAppInstalled(ZYAuthorActivity.this, api) && WXHelper.isWXSupportAPI(ZYAuthorActivity.this, api)) {
            // 授权登录
            SendAuth.Req req = new SendAuth.Req();
            req.scope = AuthorHelper.WX_SCOPE;
            req.state = AuthorHelper.WX_STATE;
            api.sendReq(req);
            // Finishes without reporting; the listener stays pending in AuthorHelper until
            // weixinResultCallBack delivers WeChat's answer.
            finish();
        } else {
        	authorFail("");
        	ToastUtils.showToastRes(R.string.weixin_not_install_or_support);
        }
	}

	
	private void onExistAuthor(){
		finish();
		AuthorHelper.error(mAuthorType, "Params is Error!");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ登录请求码
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, mIUIListener);
		}
	}
	
	public static class MyIUiListener implements IUiListener{

		private WeakReference<ZYAuthorActivity> weakReference;
		private String mAuthorType;

		public MyIUiListener(ZYAuthorActivity activity, String authorType){
			this.weakReference = new WeakReference<>(activity);
			this.mAuthorType = authorType;
		}

		@Nullable
		private ZYAuthorActivity getZyAuthorActivity() {
			// Returns null once the activity has been collected; the listener methods then return
			// without reporting, so the AuthorHelper listener is never called.
			if(weakReference == null){
				return null;
			}
			if(weakReference.get() == null){
				return null;
			}
			return weakReference.get();
		}

		@Override
		public void onCancel() {
			ZYAuthorActivity activity = getZyAuthorActivity();
			if(activity == null){
				return;
			}

			invokeAuthorCancel(activity);
		}
		
		@Override
		public void onComplete(Object response) {

			ZYAuthorActivity activity = getZyAuthorActivity();
			if(activity == null){
				return;
			}
			try {
				// Only ret "0" is a success. Any other ret is turned into a JSONException carrying
				// "msg" (or ""), so server errors and missing fields both end in invokeAuthorFail
				// with that message.
				JSONObject jsonObj = (JSONObject) response;
				String ret = jsonObj.getString("ret");

				if ("0".equals(ret)) {
					 String openID = jsonObj.getString("openid");
					 String accessToken = jsonObj.getString("access_token");
					 String expires = jsonObj.getString("expires_in");
					 // The token fields are read back from the Tencent instance after the raw
					 // openid, access_token and expires_in values are set on it; the token is
					 // saved under mAuthorType before success is reported.
					 Tencent mTencent = Tencent.createInstance(AuthorHelper.platformKey(activity.getApplicationContext(), AuthorHelper.THIRD_AUTHOR_QQ), activity.getApplicationContext());
					 mTencent.setAccessToken(accessToken, expires);
					 mTencent.setOpenId(openID);
					AuthAccessToken token = new AuthAccessToken(AuthorHelper.THIRD_AUTHOR_QQ);
					token.mUid = mTencent.getOpenId();
					token.mAccessToken = mTencent.getQQToken().getAccessToken();
					token.mExpiresIn = mTencent.getExpiresIn();
					AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), mAuthorType, token);
					invokeAuthorSuccess(activity, token);
				} else {
					throw new JSONException(jsonObj.optString("msg", ""));
				}
			} catch(JSONException e){
				invokeAuthorFail(activity, e.getMessage());
			}
		}

		@Override
		public void onError(UiError e) {
			ZYAuthorActivity zyAuthorActivity = getZyAuthorActivity();
			if(zyAuthorActivity == null){
				return;
			}
			// A null UiError gives a null failure message.
			invokeAuthorFail(zyAuthorActivity, e == null ? null : e.errorMessage);
		}
	}


	/**
	 * These static methods only pass the call on to the activity's private methods.
	 */
	public static void invokeAuthorCancel(ZYAuthorActivity zyAuthorActivity) {
		zyAuthorActivity.authorCancel();
	}

	public static void invokeAuthorFail(ZYAuthorActivity zyAuthorActivity, String message) {
		zyAuthorActivity.authorFail(message);
	}


	public static void invokeAuthorSuccess(ZYAuthorActivity zyAuthorActivity, AuthAccessToken token) {
		zyAuthorActivity.authorSuccess(token);
	}

	/**
	 * The activity is finished before the cancel is reported, so the listener runs after the
	 * finish request.
	 */
	private void authorCancel() {
		finish();
		AuthorHelper.cancel(mAuthorType);
	}


	private void authorFail(String message) {
		finish();
		AuthorHelper.error(mAuthorType, message);
	}

	private void authorSuccess(AuthAccessToken authAccessToken) {
		finish();
		AuthorHelper.success(mAuthorType, authAccessToken);
	}
}
