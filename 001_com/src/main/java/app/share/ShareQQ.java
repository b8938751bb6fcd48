/*
 * Sends a share request to QQ or its Qzone feed through the Tencent SDK, after checking that the
 * user has authorized QQ login. shareMessage dispatches on the request's runtime type to the book,
 * note or image builders and builds link and other requests itself. Each builder fills a Bundle of
 * SDK keys and calls shareToQQ, shareToQzone or publishToQzone with the shared qqListener, which
 * turns SDK outcomes into reportSuccess, reportError or a recycle of the Share singleton.
 * isAuthorized also sets skipLocalShare from the network type, and the book, image and note
 * builders read it. onActivityResult forwards results to the SDK unless disableShare was called,
 * and that suppression lasts for one result.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.util.ArrayList;
import java.util.Map;

import account.AuthListener;
import account.ThirdPartyLoginHelper;
import app.util5.BitmapUtils;
import app.util2.StringUtil;
import thirdauthor.ThirdAuthorManager;

public class ShareQQ extends ShareBase {

	/**
	 * Created once in the constructor from the app id looked up for "qq" and a file provider
	 * authority; every share call goes through this instance.
	 */
	public Tencent tencent;

	/**
	 * True when Device.getNetType returned 2 or 4 at the last isAuthorized call; while set, local
	 * books get a remote cover and local images and notes are refused.
	 */
	public boolean skipLocalShare;

	/**
	 * Cleared by disableShare and set back by the next onActivityResult, so exactly one activity
	 * result is kept from the SDK.
	 */
	public boolean shareEnabled = true;

	/**
	 * 分享回调
	 */
	public IUiListener qqListener = new IUiListener() {
		@Override
		public void onCancel() {
			LOG.D("ShareQQ", "IUiListener , onCancel");
			// A cancel reports neither success nor error; it only recycles the shared Share
			// instance.
			Share.getInstance().recycle();

		}

		@Override
		public void onComplete(Object obj) {
			LOG.D("ShareQQ", "IUiListener , onComplete ： " + obj);
			reportSuccess();

		}

		@Override
		public void onError(UiError uiError) {
			LOG.D("ShareQQ", "IUiListener , onError ： " + uiError);
			// uiError may be null, in which case a fixed fallback message is reported.
			String desc = uiError != null ? uiError.errorMessage : "QQ分享有问题";
			reportError(2, desc);
		}

		@Override
		public void onWarning(int code) {
			LOG.D("ShareQQ", "IUiListener , onWarning : " + code);

		}
	};

	/**
	 * qq登录回调
	 */
	public AuthListener bindListener = new AuthListener() {
		@Override
		public void onBundStart() {
		}

		@Override
		public void onBundCancel() {
		}

		@Override
		public void onBundComplete(boolean isSuccess, int type, Map<String, String> map) {
			// The failure toast appears only when login failed and no authorization is stored; a
			// stored authorization lets the share go on even if isSuccess is false. Each
			// isAuthorized call here also refreshes skipLocalShare.
			if (!isAuthorized() && !isSuccess) {
				APP.showToast(R.string.authorize_failure);
				return;
			}
			if (isAuthorized()) {
				// The editor opens first unless the request asked to hide it, in which case the
				// share is sent directly.
				if (!message.isHideEdit) {
					edit();
				} else {
					shareMessage();
				}
			} else {
				// Reached when login reported success yet no QQ authorization is stored.
				reportError(2, context.getString(R.string.authorize_failure));
			}
		}
	};


	public ShareQQ(Context context, MessageReq message) {
		super(context, message);
		String appid = ThirdAuthorManager.getAppId(APP.getAppContext(), "qq");

		String filePath = "com.vellelor.iReader.fileprovider";
		tencent = Tencent.createInstance(appid, context, filePath);
	}

	

	/**
	 * 账户变化监听
	 */
	public IAccountChangeCallback accountListener = new IAccountChangeCallback() {

		@Override
		public boolean onBeforeAccountChange(String oldUser, String newUser) {
			// Returns true only when oldUser is empty or equals newUser; for oldUser "a" and
			// newUser "b" it returns false.
			return StringUtil.isEmpty(oldUser) || (!StringUtil.isEmpty(oldUser) && oldUser.equals(newUser));
		}

		@Override
		public boolean onAfterAccountChange(String oldUser, String newUser) {
			return true;
		}

	};

	@Override
	public void authorize() {
		LOG.D("ShareQQ", "author()");
		// Permission is marked as granted in the SDK before login starts; shareMessage does the
		// same before sharing.
		Tencent.setIsPermissionGranted(true);

		// Login runs through the shared third-party helper, with bindListener receiving the result
		// and accountListener consulted on account switches.
		com.torbedor.iReader.account.ThirdPartyLoginManager manager = new com.torbedor.iReader.account.ThirdPartyLoginManager();
		manager.setCallback(bindListener);
		manager.setAccountChangeCallback(accountListener);
		ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(manager);
		helper.startLogin(context, "qq");
	}

	@Override
	public boolean isAuthorized() {
		int device = Device.getNetType(context);
		skipLocalShare = device == 2 || device == 4;
		return ThirdAuthorManager.isAuthorized(context, "qq");
	}

	@Override
	public void shareMessage() {
		Tencent.setIsPermissionGranted(true);
		String bookUrl = "";
		String imageUrl = "";
		// Book, note and image requests return after their own builders; only link requests and
		// other types reach the generic Bundle below.
		if (message instanceof MessageReqBook) {		//分享至书籍
			MessageReqBook bookMsg = (MessageReqBook) message;
			bookUrl = bookMsg.mLinkURL;
			shareBook(bookMsg);
			return;
		} else if (message instanceof MessageReqLink) {	//分享至网页
			MessageReqLink linkMsg = (MessageReqLink) message;
			bookUrl = linkMsg.mLinkURL;
			imageUrl = linkMsg.mImageURL;
		} else if (message instanceof MessageReqNote) {	//分享想法\批注
			MessageReqNote noteMsg = (MessageReqNote) message;
			bookUrl = noteMsg.mBookUrl;
			shareNote(noteMsg);
			return;
		} else if(message instanceof MessageReqImage){
			MessageReqImage imgMsg = (MessageReqImage) message;
			imageUrl = imgMsg.mImageURL;
			shareImage(imgMsg);
			return;
		}

		Bundle params = new Bundle();
		params.putString("appName", context.getString(R.string.app_name));
		params.putString("summary", StringUtil.isNotEmpty(message.mSummary) ? message.mContent : message.mSummary);
		params.putString("title", message.mTitle);

		// Only Qzone shares get this default link here; the QQ branch sets its target separately.
		if (message.mEnum == ShareEnum.QQ_ZONE && StringUtil.isEmpty(bookUrl)) {		//QQ空间分享无链接时使用默认分享地址
			bookUrl = ShareUtil.getDefaultShareURL();
		}

		if (message.mEnum == ShareEnum.QQ_ZONE) {
			ArrayList<String> imgUrl = new ArrayList<>();
			if (!StringUtil.isNotEmpty(imageUrl)) {
				imgUrl.add(imageUrl);
			}
			params.putStringArrayList("imageUrl", imgUrl);
			params.putString("targetUrl", bookUrl);
			params.putInt("req_type", 1);
			// The cast requires context to be an Activity; a plain Context throws
			// ClassCastException here.
			tencent.shareToQzone((Activity) context, params, qqListener);

		} else {
			if (!StringUtil.isNotEmpty(imageUrl)) {
				// Only http URLs or existing local files are passed as the image; any other value
				// leaves the imageUrl key unset.
				if (imageUrl.toLowerCase().startsWith("http")) {
					params.putString("imageUrl", imageUrl);
				} else if (FILE.isExist(imageUrl)) {
					//本地封面
					params.putString("imageUrl", imageUrl);
				}
			}
			params.putString("targetUrl", StringUtil.isNotEmpty(bookUrl) ? ShareUtil.getDefaultShareURL() : bookUrl);
			params.putInt("req_type", 1);
			params.putInt("cflag", 2);
			tencent.shareToQQ((Activity) context, params, qqListener);
		}
	}

	public final void shareBook(MessageReqBook message) {
		// On the network types flagged by skipLocalShare a local book's cover is replaced with a
		// remote one: the default store cover when the book has no id, otherwise the download URL
		// plus the id, e.g. id 123 gives URL_COVER_DOWNLOAD + "123".
		if (skipLocalShare && message.isLocal()) {
			if (message.mBookId == 0) {
				message.mImageURL = ShareUtil.getDefualtCoverStore();
			} else if (message.mBookId != 0) {
				message.mImageURL = URL.URL_COVER_DOWNLOAD + message.mBookId;
			}
		}
		Bundle params = new Bundle();
		params.putString("appName", context.getString(R.string.app_name));
		params.putString("summary", StringUtil.isNotEmpty(message.mSummary) ? message.mContent : message.mSummary);
		params.putString("title", message.mTitle);
		String bookUrl = StringUtil.isNotEmpty(message.mLinkURL) ? ShareUtil.getDefaultShareURL() : message.mLinkURL;
		// Appends "&uique=" and this object's hashCode, so target URLs differ between ShareQQ
		// instances; e.g. hashCode 42 adds "&uique=42".
		bookUrl += "&uique=" + hashCode();
		if (message.mEnum == ShareEnum.QQ_ZONE) {
			// A missing image is replaced with the default cover path before the local-cover step
			// reads it.
			if (!message.hasImage()) {
				message.mImageURL = ShareUtil.getDefaultCoverPath();
			}
			//本地封面取出，保存到缓存目录
			if (message.isLocal()) {
				// For a local book the cover is loaded through VolleyLoader, saved as JPEG in the
				// cache dir under the MD5 of its old path, and mImageURL then points to that file;
				// the bitmap is recycled right after saving, so it must not be used afterwards.
				String coverPath = PATH.getCacheDir() + MD5.getMD5(message.mImageURL);
				Bitmap bitmap = VolleyLoader.getInstance().get(message.mImageURL, 0, 0);
				BitmapUtils.saveAsJpegDefault(bitmap, coverPath);
				BitmapUtils.recycleBitmap(bitmap);
				message.mImageURL = coverPath;
			} 

			ArrayList<String> imgUrl = new ArrayList<>();
			if (!StringUtil.isNotEmpty(message.mImageURL)) {
				imgUrl.add(message.mImageURL);	
			}
			params.putStringArrayList("imageUrl", imgUrl);
			params.putString("targetUrl", bookUrl);
			params.putInt("req_type", 1);
			tencent.shareToQzone((Activity) context, params, qqListener);

		} else {
			if (!message.hasImage()) {
				message.mImageURL = ShareUtil.getDefaultCoverPath();
			}
			// From Android 6.0 (API 23) on, the QQ branch sends mImageURLTmp instead of mImageURL,
			// so the default cover set just above is only used on older versions.
			String imageUrl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? message.mImageURLTmp : message.mImageURL;
			params.putString("imageUrl", imageUrl);
			params.putString("targetUrl", bookUrl);
			params.putInt("req_type", 1);
			params.putInt("cflag", 2);
			tencent.shareToQQ((Activity) context, params, qqListener);
		}

	}

	public final void shareImage(MessageReqImage message) {
		//本地图片不再分享
		if (skipLocalShare && message.isLocal()) {
			// The refusal applies only while skipLocalShare is set; otherwise a local image goes
			// on to the QQ branch as imageLocalUrl.
			reportError(2, context.getString(R.string.share_qq_wap_fail));
			return;
		}

		Bundle params = new Bundle();
		params.putString("appName", context.getString(R.string.app_name));
		params.putString("summary", StringUtil.isNotEmpty(message.mSummary) ? message.mContent : message.mSummary);
		params.putString("title", message.mTitle);
		String bookUrl = message.mLinkUrl;

		// An empty link falls back to the default share URL; for Qzone this URL is stored under
		// imageLocalUrl, not targetUrl.
		if (StringUtil.isEmpty(bookUrl)) {
			bookUrl = ShareUtil.getDefaultShareURL();
		}

		if (message.mEnum == ShareEnum.QQ_ZONE) {
			ArrayList<String> imgUrl = new ArrayList<>();
			if (!StringUtil.isNotEmpty(message.mImageURL)) {
				imgUrl.add(message.mImageURL);
			}
			params.putInt("req_type", 3);
			params.putStringArrayList("imageUrl", imgUrl);
			params.putString("imageLocalUrl",bookUrl);

			// extMap carries two fixed extra strings to publishToQzone alongside the image list.
			Bundle extParams = new Bundle();
			extParams.putString("hulian_extra_scene", "分享场景");
			extParams.putString("hulian_call_back", "回调信息");
			params.putBundle("extMap", extParams);

			tencent.publishToQzone((Activity) context, params, qqListener);
		} else {
			// An image that is neither local nor network leaves req_type and the image keys unset,
			// so shareToQQ gets only app name, title and summary.
			if(message.isLocal()){
				params.putString("imageLocalUrl", message.mImageURL);
				params.putInt("req_type", 5);
			}else if (message.isNet()) {
				params.putString("imageUrl", message.mImageURL);
				params.putInt("req_type", 5);
			}

            tencent.shareToQQ((Activity) context, params, qqListener);
		}
	}

	/**
	 * 笔记 / 批注 分享
	 */
	public final void shareNote(MessageReqNote noteReq) {
		//本地图片&笔记不再分享
		if(skipLocalShare && noteReq.isLocal()){
			reportError(2, context.getString(R.string.share_qq_wap_fail));
			return;
		}

		Bundle params = new Bundle();
		params.putString("appName", context.getString(R.string.app_name));
		// Title and summary are read from the message field, not noteReq; both are the same
		// request when called from shareMessage.
		params.putString("summary", StringUtil.isNotEmpty(message.mSummary) ? message.mContent : message.mSummary);
		params.putString("title", message.mTitle);
		String bookUrl = noteReq.mBookUrl;

		if (StringUtil.isEmpty(bookUrl)) {
			bookUrl = ShareUtil.getDefaultShareURL();
		}

		if (message.mEnum == ShareEnum.QQ_ZONE) {
			ArrayList<String> imgUrl = new ArrayList<>();
			if (!StringUtil.isNotEmpty(noteReq.mImageURL)) {
				imgUrl.add(noteReq.mImageURL);
			}
			params.putInt("req_type", 3);
			params.putStringArrayList("imageUrl", imgUrl);
			params.putString("imageLocalUrl", bookUrl); //本地地址改为网址

			Bundle extParams = new Bundle();
			extParams.putString("hulian_extra_scene", "分享场景");
			extParams.putString("hulian_call_back", "回调信息");
			params.putBundle("extMap", extParams);

			tencent.publishToQzone((Activity) context, params, qqListener);
		} else {
			// QQ always receives the note's mImageURL as a local image, whatever its source.
			params.putString("imageLocalUrl", noteReq.mImageURL);
			params.putInt("req_type", 5);
			tencent.shareToQQ((Activity) context, params, qqListener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results reach the SDK with qqListener only while sharing is enabled; a disabled state
		// drops this one result and is then reset.
		if(null != tencent && shareEnabled){
			Tencent.onActivityResultData(requestCode, resultCode, intent, qqListener);
		}
		if(!shareEnabled){
			shareEnabled = true;
		}
	}

	public void disableShare() {
		shareEnabled = false;
	}

}
