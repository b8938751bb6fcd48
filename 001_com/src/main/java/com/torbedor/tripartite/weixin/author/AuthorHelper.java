/*
 * Coordinates third-party sign-in. thirdAuthor stores the listener under the platform name and
 * starts ZYAuthorActivity. The outcome later reaches cancel, error or success, either from that
 * activity or, for WeChat, from weixinResultCallBack. These call onFinishResult, which hands a
 * Result to the stored listener and removes it. Only one listener can wait per platform name, and
 * a new request replaces one still pending. Result status 1 means success, 2 cancel and 3 error.
 */
package com.torbedor.tripartite.weixin.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torbedor.tripartite.weixin.bean.AuthAccessToken;
import com.torbedor.tripartite.weixin.listener.IAuthorListener;
import com.torbedor.tripartite.weixin.utils.AccessTokenKeeper;

public class AuthorHelper  {
	public static final String THIRD_AUTHOR_QQ = "qq";
	public static final String THIRD_AUTHOR_WEIXIN = "weixin";
	public static final String THIRD_AUTHOR_SINA_WEIBO = "weibo";
	public static final String THIRD_AUTHOR_YOUDAO = "youdao";
	public static final String THIRD_AUTHOR_DOUYIN = "douyin";
	public static final String THIRD_AUTHOR_ALIPAY = "alipay";
	/**
	 * The synchronized static methods lock on the class, while cancel, error and success lock on
	 * mLocked, and removeListener takes no lock, so these groups do not exclude one another.
	 */
	private static final ArrayMap<String, IAuthorListener> mCallbackHashMap = new ArrayMap<>();
	
	protected static final String WX_SCOPE = "snsapi_message,snsapi_userinfo,snsapi_friend";
	protected static final String WX_STATE = "ZY_"+"shortplay";

	private static final Object mLocked = new Object();

	/**
	 * Same as the four-argument form, with "" as the auth info extra.
	 */
	public static final synchronized void thirdAuthor(Context context, String thirdAuthorName, IAuthorListener callback) {
        thirdAuthor(context,thirdAuthorName,callback,"");
    }
	
	/**发起第三方授权，仅在主线程生效<br>
	 * 进行授权 -> 第三方app授权返回 -> IAuthorListener回调 -> 回调释放 */
	public static final synchronized void thirdAuthor(Context context, String thirdAuthorName, IAuthorListener callback, String infoText) {
		// Off the main thread, or with a null context, the call is ignored and the listener is
		// never stored, so no callback ever fires. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
		// context start the activity.
		if (Looper.getMainLooper() == Looper.myLooper() && context != null) {
			mCallbackHashMap.put(thirdAuthorName, callback);
			Intent intent = new Intent();
			intent.putExtra("AuthorType", thirdAuthorName);
			intent.putExtra("authInfo", infoText);
			intent.setClass(context, ZYAuthorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/**完成时回调*/
	private static void onFinishResult(String thirdAuthorName, final Result result){
		// The listener is called while mLocked is held, and the entry is then removed even when no
		// listener was stored, so each request is answered at most once.
		SimpleArrayMap hashMap = mCallbackHashMap;
		IAuthorListener callback = (IAuthorListener) hashMap.get(thirdAuthorName);
		if(callback!=null){
			callback.onAuthorCallback(Result.getAuthorType(result), Result.getCallStatus(result), Result.getToken(result), Result.getMsg(result));
		}
		hashMap.remove(thirdAuthorName);
	}

	public static void removeListener(IAuthorListener callback) {
		SimpleArrayMap hashMap = mCallbackHashMap;
		// values().remove takes out one matching mapping per call and returns true while it finds
		// one, so the loop removes every platform entry that holds this callback.
		if (hashMap.size() > 0 && callback != null && hashMap.containsValue(callback)) {
			// 同一回调可能注册在多个类型下，逐个移除
			while (mCallbackHashMap.values().remove(callback)) {
			}
		}
	}
	
	/**微信第三方回调*/
	public static final synchronized boolean weixinResultCallBack(BaseResp resp) {
		if(resp == null){
			return false;
		}
		// Handles only SendAuth responses, and only while a WeChat listener is waiting. Any other
		// response returns false, so the caller can handle it some other way.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && (mCallbackHashMap.get(THIRD_AUTHOR_WEIXIN) != null)){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					Bundle bundle = new Bundle();
					resp.toBundle(bundle);
					// The value under the url key goes into mAccessToken and the token key's value
					// into mUid; a null or empty url is reported as an error instead of a success.
					final String url = bundle.getString("_wxapi_sendauth_resp_url");
					final String code = bundle.getString("_wxapi_sendauth_resp_token");
					if(url != null && !url.equals("")) {
						AuthAccessToken token = new AuthAccessToken(THIRD_AUTHOR_WEIXIN);
						token.mUid = code;
						token.mAccessToken = url;
						success("weixin", token);
					}else{
						error(THIRD_AUTHOR_WEIXIN, "");
					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					cancel("weixin");
					break;
				// A denied authorization and any code not listed above are reported as an error
				// with an empty message.
				case BaseResp.ErrCode.ERR_AUTH_DENIED://被拒绝授权并回调
				default:
					error(THIRD_AUTHOR_WEIXIN, "");
					break;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Reports status 2 with no token and an empty message.
	 */
	public static final void cancel(String thirdAuthorName){
		synchronized (mLocked) {
			onFinishResult(thirdAuthorName, new Result(thirdAuthorName, 2, null, ""));
		}
	}
	/**
	 * Reports status 3 with no token and the given message.
	 */
	public static final void error(String thirdAuthorName,String msg){
		synchronized (mLocked) {
			onFinishResult(thirdAuthorName, new Result(thirdAuthorName, 3, null, msg));
		}
	}
	/**
	 * Reports status 1 with the given token and an empty message.
	 */
	public static final void success(String thirdAuthorName,AuthAccessToken token){
		synchronized (mLocked) {
			onFinishResult(thirdAuthorName, new Result(thirdAuthorName, 1, token, ""));
		}
	}

	public static final synchronized void clear(Context context, String thirdAuthorName) {
		AccessTokenKeeper.clear(context, thirdAuthorName);
	}

	/**@param thirdAuthorName 三方平台type类型*/
	public static final String platformKey(Context context, String thirdAuthorName) {
		String applicationID = context.getApplicationContext().getPackageName();
		if (applicationID != null && !applicationID.equals("")) {
			if (thirdAuthorName.equals(THIRD_AUTHOR_WEIXIN)) {
				return "WX_APP_ID_PLACEHOLDER";
			}
		}
		return "";
	}

	/**获取登录回调*/
	public static class Result {
		
		private int mCallStatus;
		private AuthAccessToken mToken;
		private String msg;
		private String mAuthorType;

		private Result(String authorType, int callStatus, AuthAccessToken token, String msg) {
			mCallStatus = callStatus;
			mToken = token;
			this.msg = msg;
			mAuthorType = authorType;
		}

		public static String getAuthorType(Result result) {
			return result.mAuthorType;
		}

		public static int getCallStatus(Result result) {
			return result.mCallStatus;
		}

		public static AuthAccessToken getToken(Result result) {
			return result.mToken;
		}

		public static String getMsg(Result result) {
			return result.msg;
		}
	} 
}
