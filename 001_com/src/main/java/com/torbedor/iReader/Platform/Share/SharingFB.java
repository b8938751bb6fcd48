/*
 * Shares a request to Facebook through ShareActivity. onShare checks for a network, then builds
 * either a photo share from a note's local image file or a link share from the request's text and
 * URL. In both cases the content goes into the static ShareActivity.FB_SHARECONTENT before
 * ShareActivity is started with shareType "facebook", so that field must be set first. The
 * constructor initialises the SDK with the application context.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.read.R;

import com.facebook.FacebookSdk;

import app.util2.StringUtil;

/**
 * @des Facebook的分享逻辑
 */
public class SharingFB extends ShareBase {
    /**
     * The last content built; it is also placed in ShareActivity.FB_SHARECONTENT.
     */
    public ShareContent mShareContent; //分享内容

    public SharingFB(Context context, MessageReq req) {
        super(context, req);
        // 首先需要初始化SDK，此处需使用Application上下文进行初始化操作
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    @Override
    public void onShare() {
        // 判断是否有网络
        if (Device.getNetType(mCtx) == -1) {
            // A net type of -1 counts as no network: show a toast and stop.
            APP.showToast(R.string.tip_net_error);
            return;
        }

        String url = "";
        String coverPic = "";

        if (mReq instanceof MessageReqBook) {
            MessageReqBook req = (MessageReqBook) mReq;
            url = req.mLinkURL;
            // An http image is used as it is. Otherwise a cover URL is built from a non-zero book
            // ID, e.g. ID 42 gives ...cover_pic?book_id=42. With neither, the cover stays "".
            if (!StringUtil.isBlank(req.mImageURL)
                    && req.mImageURL.startsWith("http")) {
                coverPic = req.mImageURL;
            } else if (req.mBookId != 0) {
                coverPic = "https://api.books.example/store/book/cover_pic?book_id="
                        + req.mBookId;
            }
        } else if (mReq instanceof MessageReqLink) {
            MessageReqLink req = ((MessageReqLink) mReq);
            url = req.mLinkURL;
            coverPic = req.mImageURL;
        } else if (mReq instanceof MessageReqNote) {
            // Notes share their image file as a photo and skip the link share.
            coverPic = ((MessageReqNote) mReq).mImageURL;
            sharePhoto(coverPic);
            return;
        } else if (mReq instanceof MessageReqImage) {
            coverPic = ((MessageReqImage) mReq).mImageURL;
        }

        // Link and image requests also arrive here. An image request carries no URL, so the
        // default share URL is used.
        shareImageAndText(url, coverPic);
    }

    private void shareImageAndText(String url, String imageUrl) {
        // 分享文字
        try {
            // The quote is the summary, or the content when the summary is empty. An empty URL
            // becomes the default share URL.
            mShareContent = new ShareLinkContent.Builder()
                    .setQuote(StringUtil.isEmpty(mReq.mSummary) ? mReq.mContent : mReq.mSummary) // 文字内容
                    .setContentUrl(Uri // 分享URL
                            .parse(StringUtil.isEmpty(url) ? ShareUtil.getDefaultShareURL() : url)).build();

            ShareActivity.FB_SHARECONTENT = mShareContent;
            Intent intent = new Intent(APP.getCurrActivity(), ShareActivity.class);
            intent.putExtra("shareType", ShareUtil.TYPE_FB);
            APP.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记和书摘
     */
    private void sharePhoto(final String imgPath) {
        // 分享图片
        try {
            // A missing or unreadable file gives a null bitmap; the share is then reported as failed.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap == null) {
                APP.showToast(R.string.share_fail);
                return;
            }
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
                    .build();
            mShareContent = new SharePhotoContent.Builder().addPhoto(photo).build();
            ShareActivity.FB_SHARECONTENT = mShareContent;
            Intent intent = new Intent(APP.getCurrActivity(), ShareActivity.class);
            intent.putExtra("shareType", ShareUtil.TYPE_FB);
            APP.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
        }
    }

    @Override
    public boolean isSessionValid() {
        // No login step is needed, so the session is always reported valid and author does
        // nothing.
        return true;
    }

    @Override
    public void author() {

    }
}
