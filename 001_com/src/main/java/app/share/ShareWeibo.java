/*
 * Shares a request to Weibo by building a status text and starting WeiboShareActivity with it,
 * after checking that the Weibo app is installed and the user has authorized Weibo login.
 * shareMessage picks the link from the request's runtime type and calls doShare, which fits the
 * text into the 140-character budget and appends the link. shortenUrl and httpListener form an
 * asynchronous path that replaces linkUrl with a shortened link and then calls doShare; a
 * lost-token error there clears the stored authorization. onShareResult maps the RESULT_ constants
 * to reportSuccess or reportError.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.WeiboShareActivity;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;
import net.jalvovia.HttpEventRelay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import account.AuthListener;
import account.ThirdPartyLoginHelper;

import thirdauthor.ThirdAuthorManager;

public class ShareWeibo extends ShareBase {

	public final static int RESULT_FAILURE = 0;
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_CANCEL = -1;

	public final static String SHORTEN_URL = "https://api.weibo.com/2/short_url/shorten.json";

	public final static String KEY_ACCESS_TOKEN = "access_token";
	public final static String KEY_URL_LONG = "url_long";

	public final static String KEY_STATUS = "status";
	public final static String KEY_PIC = "pic";

	/**
	 * Length budget for the status text; doShare reserves room for the link out of it through
	 * truncate.
	 */
	public final static int MAX_TEXT_LENGTH = 140;

	/**
	 * Link appended to the status; set by shareMessage and replaced by the short URL when
	 * shortening succeeds.
	 */
	public String linkUrl;

	public ShareWeibo(Context context, MessageReq message) {
		super(context, message);
	}

	@Override
	public void authorize() {
		// Without the Weibo app installed, login is not attempted and an error is reported.
		if (!isWeiboInstalled(context)) {
			reportError(2, APP.getString(R.string.tip_no_weibo));
			return;
		}
		com.torbedor.iReader.account.ThirdPartyLoginManager manager = new com.torbedor.iReader.account.ThirdPartyLoginManager();
		manager.setCallback(bindListener);
		manager.setAccountChangeCallback(accountListener);
		ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(manager);
		helper.startLogin(context, "weibo");
	}

	@Override
	public boolean isAuthorized() {
		return ThirdAuthorManager.isAuthorized(context, "weibo");
	}

	public IAccountChangeCallback accountListener = new IAccountChangeCallback() {

		@Override
		public boolean onBeforeAccountChange(String oldUser, String newUser) {
			return StringUtil.isEmpty(oldUser) || (!StringUtil.isEmpty(oldUser) && oldUser.equals(newUser));
		}

		@Override
		public boolean onAfterAccountChange(String oldUser, String newUser) {
			return true;
		}

	};

	public AuthListener bindListener = new AuthListener() {
		@Override
		public void onBundStart() {
		}

		@Override
		public void onBundCancel() {
		}

		@Override
		public void onBundComplete(boolean isSuccess, int type, Map<String, String> map) {
			// Unlike the QQ flow, a successful login with no stored authorization reports nothing.
			if (!isAuthorized() && !isSuccess) {
				APP.showToast(R.string.authorize_failure);
				return;
			}
			if (isAuthorized()) {
				if (!message.isHideEdit) {
					edit();
				} else {
					shareMessage();
				}
			}
		}
	};

	@Override
	public void shareMessage() {
		if (!isWeiboInstalled(context)) {
			reportError(2, APP.getString(R.string.tip_no_weibo));
			return;
		}
		//分享的链接
		if (message instanceof MessageReqBook) {				//分享书
			MessageReqBook bookReq = (MessageReqBook) message;
			linkUrl = bookReq.mLinkURL;
			// Only book requests fall back to the default share URL; other types may leave linkUrl
			// null, which doShare turns into an empty string.
			if (StringUtil.isEmpty(linkUrl)) {
				linkUrl = ShareUtil.getDefaultShareURL();
			}
		} else if (message instanceof MessageReqLink) {			//分享网页
			MessageReqLink linkReq = (MessageReqLink) message;
			linkUrl = linkReq.mLinkURL;
		} else if (message instanceof MessageReqNote) {			//分享批注 / 想法
			MessageReqNote noteReq = (MessageReqNote) message;
			linkUrl = noteReq.mBookUrl;
		} else if (message instanceof MessageReqImage) {		//分享图片
			MessageReqImage imgReq = (MessageReqImage) message;
			linkUrl = imgReq.mLinkUrl;
		}
		doShare();
	}

	/**
	 * Keeps text within MAX_TEXT_LENGTH minus link; longer text is cut three characters shorter
	 * and "..." is added. With link 16 the limit is 124: a 200-character text becomes its first
	 * 121 characters plus "...", and a 124-character text is kept whole.
	 */
	public final String truncate(String text, int link) {
		int len = text.length();
		StringBuilder result = new StringBuilder();
		int max = MAX_TEXT_LENGTH - link;
		if (len > max) {
			max -= 3;
			result.append(text.substring(0, max));
			result.append("...");
		} else {
			result.append(text);
		}
		return result.toString();
	}
	
	public final int parseErrorCode(String response){
		// The default 2 matches none of the RESULT_ constants, so onShareResult does nothing with
		// it.
		int result = 2;
		try{
			JSONObject obj = new JSONObject(response);
			if(obj.has("error_code")){
				String error = obj.getString("error_code");
				if(error.equals("20019"))
					result = RESULT_SUCCESS;
			}else
				result = RESULT_FAILURE;
		}catch(Exception ex){
			//解析失败时保持默认结果
		}
		return result;
	}

	/**
	 * Values other than the three RESULT_ constants are ignored.
	 */
	public void onShareResult(int result) {
		switch (result) {
			//分享成功
			case RESULT_SUCCESS:
				reportSuccess();
				break;
			//分享失败
			case RESULT_FAILURE:
				String desp = "分享失败";
				if (context != null) {
					desp = context.getString(R.string.share_fail);
				}
				reportError(2, desp);
				break;
			//取消分享
			case RESULT_CANCEL:
				String canel = "已取消";
				if (context != null) {
					canel = context.getString(R.string.user_cancel);
				}
				reportError(2, canel);
				break;
		}
	}

	/**
	 * 组装分享请求参数
	 */

	public final LinkedHashMap<String, String> buildParams(Context context, String content) {
		// Holds the stored Weibo access token and the status text, in insertion order.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String accessToken = ThirdAuthorManager.getAccessToken(this.context, "weibo");
		params.put(KEY_ACCESS_TOKEN, accessToken);
		params.put(KEY_STATUS, content);

		return params;

	}

	public final String parseShortUrl(String response) {
		String urlShort = "";
		try {
			JSONObject jsonData = new JSONObject(response);
			// Takes the first entry of "urls": its url_short when result is "true", otherwise
			// null, while a JSON error leaves the empty string; httpListener treats both null and
			// empty as failure.
			JSONArray urlJsonArr = jsonData.getJSONArray("urls");
			JSONObject urlJsonObj = urlJsonArr.getJSONObject(0);
			if ("true".equals(urlJsonObj.getString("result")))
				urlShort = urlJsonObj.getString("url_short");
			else
				urlShort = null;
		} catch (JSONException e) {
			LOG.e(e);
		}
		return urlShort;
	}

	public final void shortenUrl(String longUrl) {
		String url = SHORTEN_URL;
		String[] args = new String[]{longUrl};
		AbstractMap<String, String> params = new LinkedHashMap<String, String>();
		params.put(KEY_ACCESS_TOKEN, ThirdAuthorManager.getAccessToken(context, "weibo"));
		params.put(KEY_URL_LONG, args[0]);

		// The response arrives on httpListener, which updates linkUrl and calls doShare, so this
		// method returns before anything is shared.
		CachedHttpRequest request = new CachedHttpRequest(httpListener);
		request.get2(url, params);

	}


	/**
	 * 处理返回的消息
	 */
	public HttpEventListener2 httpListener = new HttpEventListener2() {

		// Once set by error 10006, network failures are no longer reported by this listener,
		// leaving only the re-authorize toast.
		public boolean tokenLost = false;

		@Override
		public void onHttpEvent(int event, Object obj) {
			switch (event) {
				//请求完成，返回内容为短链接结果
				case 5:
					String httpString = (String) obj;
					String shortUrl = parseShortUrl(httpString);

					// Without a short URL there is no break, so control falls into the failure
					// case and reports a network error.
					if (StringUtil.isNotEmpty(shortUrl)) {
						linkUrl = shortUrl;
						doShare();
						break;
					}
				//请求失败
				case 0:
					if (!tokenLost) {
						String msg = "";
						if (context == null) {
							msg = APP.getString(R.string.tip_net_error);
						} else {
							msg = context.getString(R.string.tip_net_error);
						}
						reportError(2, msg);
					}
					break;
				//业务错误，检查授权是否失效
				case 11: {
					try {
						JSONObject jsonObject = new JSONObject(((HttpEventRelay) obj).msg);
						// error_code 10006 in the relayed message clears the stored Weibo
						// authorization, so isAuthorized returns false on the next check; other
						// codes change nothing.
						if (jsonObject.optInt("error_code") == 10006) {
							tokenLost = true;
							APP.showToast("授权信息丢失，请重新授权");
							ThirdAuthorManager.clearAuthor(context, "weibo");
						}
					} catch (Throwable e) {
						LOG.e(e);
					}
				}
				default:
					break;

			}
		}

	};

	/**
	 * Empty status or pic values are left out of the intent rather than sent as empty extras.
	 */
	public final void startShareActivity(String status, String pic) {
		Intent intent = new Intent();
		intent.setClass(context, WeiboShareActivity.class);

		if (!TextUtils.isEmpty(status)) {
			intent.putExtra("status", status);
		}
		if (!TextUtils.isEmpty(pic)) {
			intent.putExtra("pic", pic);
		}
		context.startActivity(intent);
	}

	public final void doShare() {
		// A null link becomes empty so it can be appended without producing the text "null".
		linkUrl = linkUrl == null ? "" : linkUrl;
		String title = "";
		//为链接预留10字
		int link = 0;
		// Ten characters are held back for a non-empty link, plus six more passed to truncate, so
		// with a link the text keeps at most 124 characters before the tag and link are appended.
		if (StringUtil.isNotEmpty(linkUrl)) {
			link += 10;
		}
		// Prefix is empty for the default web speaker, the read_share_content string when there is
		// no speaker, and otherwise the speaker name.
		if (ShareUtil.isDefaultWebSpeaker(message.mSpeaker)) {
			title = "";
		} else {
			if (StringUtil.isEmpty(message.mSpeaker)) {
				title += context.getString(R.string.read_share_content);
			} else {
				title += message.mSpeaker;
			}
		}
		// mTitle must be non-null here, since contains is called on it.
		if (message.mTitle.contains("正在听")) {
			title += message.mTitle + "，";
		}
		// Book review shares with no content use the summary as content.
		if (message.mTitle.contains("书评分享") && TextUtils.isEmpty(message.mContent)) {
			message.mContent = message.mSummary;
		}
		title += message.mContent;
		// The truncated text, followed by the app tag and link, replaces message.mContent and
		// becomes the status passed to the share activity.
		message.mContent = truncate(title, link + 6);
		message.mContent = message.mContent+"@示例应用"+" "+linkUrl;


		String imgUrl = "";
		// Only image requests pass a picture to the share activity.
		if (message instanceof MessageReqImage) {
			imgUrl = ((MessageReqImage) message).mImageURL;
		}
		//启动分享Activity
		startShareActivity(message.mContent, imgUrl);

	}

	/**
	 * Looks up the Weibo package; any exception, including NameNotFoundException when it is
	 * absent, gives false.
	 */
	public static boolean isWeiboInstalled(Context context) {
		boolean installed = false;
		try {
			PackageManager manager = context.getApplicationContext().getPackageManager();
			if (manager == null)
				return false;

			String packageName = "com.sina.weibo";
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			if (info != null) {
				installed = true;
			}
		} catch (Throwable e) {
			//未安装
		}
		return installed;
	}

	@Override
	public void release() {
		super.release();
	}
}
