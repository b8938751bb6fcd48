/*
 * Builds a WX SDK SendMessageToWX request from the shared MessageReq and sends it through the SDK
 * api. onShare first checks that the app is installed and new enough, reporting each failure
 * through onFail(6, ...). initWxMessageReq then sets the scene, title and description, and hands
 * the message to one send* builder chosen by the request's runtime type. Each builder fills
 * mediaObject, a transaction id and usually a square thumbnail. The request is sent only when the
 * builder returns true; for WEIXIN_FRIEND shares onCallBackServerNew runs just before sendReq.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import thirdauthor.WeixinApiHelper;

import app.util2.StringUtil;
import app.util2.BitmapUtil;

public class SharingWX extends ShareBase {
    /**
     * Side in pixels of the thumbnail; both dimensions use it, so a 300x400 cover is stretched to
     * 106x106 rather than cropped.
     */
    public static final int    THUMB_WIDTH    = 106;

    public SharingWX(Context c, MessageReq req) {
        super(c, req);
    }

    @Override
    public void author() {
    }

    /*
     * 带个时间戳，作为唯一标识符
     */
    private String buildTransaction(final String type) {
        // The id is the type tag followed by the millisecond clock, e.g. "img" plus the digits;
        // null gives digits only, and two calls with the same tag in the same millisecond yield
        // the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
	public boolean isSessionValid() {
		// Returns true unconditionally, and author() is empty, so this channel has no
		// authorization step to wait for before onShare.
		return true;
	}
    
    @Override
	public void onShare() {
		IWXAPI api = WeixinApiHelper.createApi(mCtx);
		// bSupportAuth is consulted only for WEIXIN_FRIEND shares, while bSupportShare gates every
		// share.
		boolean bSupportAuth = WeixinApiHelper.isSupportApi570(mCtx, api);
		boolean bSupportShare = WeixinApiHelper.isSupportApi553(mCtx, api);

        // Installation is checked first, so a missing app gets the noSpace message instead of the
        // low-API one.
        if (!WeixinApiHelper.isWeixinInstalled(mCtx, api)) {
            onFail(6, mCtx.getString(R.string.WXAppInstalled_noSpace));
            return;
        }
        if (!bSupportShare) {
            onFail(6, mCtx.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }
        // bSupportShare is already known true here, so this reduces to a WEIXIN_FRIEND share
        // without isSupportApi570 support.
        if (bSupportShare && mReq.mEnum == ShareEnum.WEIXIN_FRIEND && !bSupportAuth) {
            onFail(6, mCtx.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A false result means the builder stopped; most builders have already reported it, so
        // nothing is sent here.
        if (initWxMessageReq(req)) {
            // The server callback runs only after the request was built, and before sendReq.
            if (mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                onCallBackServerNew();
            }
            api.sendReq(req);
        }
    }

    private boolean initWxMessageReq(SendMessageToWX.Req req) {
        WXMediaMessage webPage = new WXMediaMessage();
        req.message = webPage;
        // WEIXIN_FRIEND maps to the timeline scene; every other enum value goes to the chat
        // session scene.
        req.scene = (mReq.mEnum == ShareEnum.WEIXIN_FRIEND) ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // Defaults that builders may override; the plain-text branch replaces the description with
        // mSummary.
        webPage.title = mReq.mTitle;
        webPage.description = mReq.mContent;
        boolean ret = false;
        // The first matching type wins; a request matching none is sent as a text object whose
        // text is mContent.
        if (mReq instanceof MessageReqBook) {
            ret = sendBook(req, webPage);
        } else if (mReq instanceof MessageReqLink) {
            ret = sendLink(req, webPage);
        } else if (mReq instanceof MessageReqNote) {
            ret = sendNote(req, webPage);
        } else if (mReq instanceof MessageReqImage) {
            ret = sendImage(req, webPage);
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = mReq.mContent;
            req.transaction = buildTransaction("text");
            webPage.description = mReq.mSummary;
            webPage.mediaObject = textObj;
            ret = true;
        }
        return ret;
    }

    private boolean sendBook(SendMessageToWX.Req req, WXMediaMessage webPage) {
        try {
            Bitmap bmpThumb = null;
            MessageReqBook book = (MessageReqBook) mReq;
            Bitmap bmp = book.getImage();
            // Falls back to the default cover; if that also yields null, createScaledBitmap throws
            // and the catch reports share_fail.
            if (BitmapUtil.isBitmapInvalid(bmp)) {
                bmp = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            bmpThumb = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_WIDTH, true);
            // A timeline share of a book with a file but no link gets the default share URL
            // written into the request, so it takes the webpage branch below.
            if (book.hasFile() && StringUtil.isEmpty(book.mLinkURL) && mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
                book.mLinkURL = ShareUtil.getDefaultShareURL();
            }
            if (book.hasFile() && StringUtil.isEmpty(book.mLinkURL) && mReq.mEnum == ShareEnum.WEIXIN) {
	        	// 10 MiB is 10,485,760 bytes; larger files report status 5 through mIShareStatus
	        	// instead of onFail.
	        	if (FILE.getSize(book.mFilePath) > (1024 * 1024 * 10)) {//如果文件大于10M
                    mIShareStatus.onShareStatus(mReq, 5, "");
                    return false;
                }
                WXAppExtendObject appdata = new WXAppExtendObject();
                req.transaction = buildTransaction("appdata");
                appdata.filePath = book.mFilePath;
                appdata.extInfo = FILE.getName(book.mFilePath);
                // The file share attaches the thumbnail as a Bitmap via setThumbImage, while the
                // webpage branch stores PNG bytes.
                webPage.setThumbImage(bmpThumb);
                webPage.mediaObject = appdata;
            } else {
                WXWebpageObject wpo = new WXWebpageObject();
                wpo.webpageUrl = book.mLinkURL;
                req.transaction = buildTransaction("webpage");
                webPage.thumbData = BitmapUtil.bitmapToPngBytes(bmpThumb, true);
                // Recycled once encoded into thumbData, since only the bytes go into the message.
                bmpThumb.recycle();
                webPage.mediaObject = wpo;
                webPage.title = mReq.mTitle;
            }
        } catch (Exception e) {
            onFail(6, mCtx.getString(R.string.share_fail));
            return false;
        }
        return true;
    }

    public boolean sendImage(SendMessageToWX.Req req, WXMediaMessage webPage) {
        try {
            Bitmap bmpThumb = null;
            WXImageObject image = new WXImageObject();
            MessageReqImage messimg = (MessageReqImage) mReq;
            Bitmap bmp = messimg.getImage();
            if (BitmapUtil.isBitmapInvalid(bmp)) {
                bmp = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            bmpThumb = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_WIDTH, true);
            // Local images go through setImagePath, while other URLs are assigned straight to
            // imagePath.
            if (messimg.isLocal()) {
                image.setImagePath(messimg.mImageURL);
            } else {
                image.imagePath = messimg.mImageURL;
            }
            webPage.thumbData = BitmapUtil.bitmapToPngBytes(bmpThumb, true);
            req.transaction = buildTransaction("img");
            BitmapUtil.recycleBitmap(bmpThumb);
            webPage.mediaObject = image;
        } catch (Exception e) {
            onFail(6, mCtx.getString(R.string.share_fail));
            return false;
        }
        return true;
    }

    public boolean sendLink(SendMessageToWX.Req req, WXMediaMessage webPage) {

        try {
            MessageReqLink linkMgr = (MessageReqLink) mReq;
            WXWebpageObject wpo = new WXWebpageObject();
            wpo.webpageUrl = linkMgr.mLinkURL;
            req.transaction = buildTransaction("webpage");
            Bitmap bmp = linkMgr.getImage();
            // The thumbnail is optional here: an invalid image leaves thumbData unset and the link
            // is still shared.
            if (!BitmapUtil.isBitmapInvalid(bmp)) {
                bmp = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_WIDTH, true);
                webPage.thumbData = BitmapUtil.bitmapToPngBytes(bmp, true);
            }
            BitmapUtil.recycleBitmap(bmp);
            webPage.mediaObject = wpo;
        } catch (Exception e) {
            // Returns false without onFail, so a failed link share sends nothing and shows no
            // message.
            return false;
        }
        return true;

    }

    public boolean sendNote(SendMessageToWX.Req req, WXMediaMessage webPage) {
        try {
            Bitmap bmpThumb = null;
            WXImageObject image = new WXImageObject();
            MessageReqImage messimg = (MessageReqImage) mReq;
            Bitmap bmp = messimg.getImage();
            if (BitmapUtil.isBitmapInvalid(bmp)) {
                bmp = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
            }
            bmpThumb = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_WIDTH, true);
            // Unlike sendImage, the path is always set through setImagePath, with no local check.
            image.setImagePath(messimg.mImageURL);
            webPage.thumbData = BitmapUtil.bitmapToPngBytes(bmpThumb, true);
            req.transaction = buildTransaction("img");
            BitmapUtil.recycleBitmap(bmpThumb);
            webPage.mediaObject = image;
        } catch (Exception e) {
            e.printStackTrace();
            onFail(6, mCtx.getString(R.string.share_fail));
            return false;
        }
        return true;

    }

}
