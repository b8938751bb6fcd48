/*
 * Shares a request to the jp.naver.line.android package by passing a type and content to
 * ShareActivity. onShare stops with a toast when Device.getNetType reports -1 or when the package
 * is not installed; in the second case it also posts a failed "line" EventShareResult.
 * Reading-note requests go out as an image file, and every other request goes out as URL-encoded
 * text. Both paths hand their data over through static ShareActivity fields that shareLine sets
 * just before it starts the activity.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventShareResult;

import java.io.File;
import java.net.URLEncoder;

import event.EventPoster;

import app.util5.PackageUtil;
import app.util2.StringUtil;

public class SharingLine extends ShareBase {

    public SharingLine(Context context, MessageReq req) {
        super(context, req);
    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public void author() {

    }

    /**
     * Type and content travel only through these static fields, because the intent carries just
     * the "line" shareType; each new share overwrites them.
     */
    private void shareLine(String type, String content) {
        ShareActivity.LINE_SHARE_TYPE = type;
        ShareActivity.LINE_SHARE_CONTENT = content;
        Intent intent = new Intent(APP.getCurrActivity(), ShareActivity.class);
        intent.putExtra("shareType", "line");
        APP.startActivity(intent);
    }

    /**
     * 纯文本分享
     */
    private void shareText(String linkURL) {
        // Only null is replaced by the default URL. An empty link from onShare stays empty,
        // leaving the text ending in a bare newline.
        if (linkURL == null) {// 异常处理
            linkURL = ShareUtil.getDefaultShareURL();
        }
        // A non-empty summary wins over content. For example, summary S and link L give "S\nL",
        // which is then URL-encoded as UTF-8.
        String shareText = StringUtil.isEmpty(mReq.mSummary) ? mReq.mContent : mReq.mSummary;
        shareText += "\n";
        shareText += linkURL;
        try {
            shareLine("text", URLEncoder.encode(shareText, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片分享，非.jpg结尾的文件先改名为.jpg
     */
    private void shareImage(String path) {
        if (path == null) {
            return;
        }
        // For example, /x/note.png is renamed on disk to /x/note.png.jpg, and that new path is the
        // one shared.
        if (!path.endsWith(".jpg")) {
            File f = new File(path);
            f.renameTo(new File(path + ".jpg"));
            path = path + ".jpg";
        }
        shareLine("image", path);

    }

    @Override
    public void onShare() {
        // 先判断网络是否可用
        int networkClass = Device.getNetType(mCtx);
        if (networkClass == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        boolean isInstalled = PackageUtil.getInstalledPackageInfo(APP.getCurrActivity(), "jp.naver.line.android") != null;
        if (!isInstalled) {
            EventPoster.postSafely(new EventShareResult("line", 1));
            APP.showToast(R.string.tips_not_install_app);
            return;
        }

        // Both start empty, so request types that set no link share text with an empty link part
        // rather than the default URL.
        String linkURL = "";
        String imageURL = "";
        if (mReq instanceof MessageReqBook) {
            MessageReqBook item = (MessageReqBook) mReq;
            linkURL = item.mLinkURL;
            if (!StringUtil.isEmptyOrNull(item.mImageURL) && item.mImageURL.startsWith("http")) {
                imageURL = item.mImageURL;
            } else {
                if (item.mBookId != 0) {
                    imageURL = "https://api.pageturner.example/store/book/cover_pic?book_id=" + item.mBookId;
                }
            }

        } else if (mReq instanceof MessageReqLink) {
            MessageReqLink item = (MessageReqLink) mReq;
            linkURL = item.mLinkURL;
            imageURL = item.mImageURL;
        } else if (mReq instanceof MessageReqNote) {// 读书笔记
            MessageReqNote item = (MessageReqNote) mReq;
            // Notes skip the text path entirely; a null image path makes shareImage return without
            // sharing anything.
            shareImage(item.mImageURL);
            return;
        } else if (mReq instanceof MessageReqImage) {// 一般图片，走纯文本分享
            MessageReqImage item = (MessageReqImage) mReq;
            imageURL = item.mImageURL;
        }
        // 除读书笔记外统一走纯文本分享
        shareText(linkURL);

    }

}
