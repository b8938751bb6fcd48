/*
 * Shares a request to Google+ through ShareActivity. onShare checks for a network and picks a link
 * URL and cover by request type. It builds a PlusShare intent with the URL and, for a local image
 * file, a media-store stream. The intent is placed in ShareActivity.GPLUS_INTENT before
 * ShareActivity is started with shareType "google_plus".
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.plus.PlusShare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.read.R;

import java.io.File;

import app.util2.StringUtil;

/**
 * @des Google+的分享逻辑
 */
public class SharingGPlus extends ShareBase {

    public SharingGPlus(Context context, MessageReq req) {
        super(context, req);
    }

    @Override
    public void onShare() {
        // 判断是否有网络
        if (Device.getNetType(mCtx) == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        String url = "";
        String coverPic = "";
        // Same cover rule as SharingFB: an http image as it is, else a URL built from a non-zero
        // book ID, else "".
        if (mReq instanceof MessageReqBook) {
            MessageReqBook req = (MessageReqBook) mReq;
            url = req.mLinkURL;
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
            // Notes and images supply only an image, so their intent has no content URL.
            coverPic = ((MessageReqNote) mReq).mImageURL;
        } else if (mReq instanceof MessageReqImage) {
            coverPic = ((MessageReqImage) mReq).mImageURL;
        }

        try {
            // 创建一个拥有分享性质的Intent构造器
            PlusShare.Builder instance = new PlusShare.Builder(mCtx);
            instance.setType("text/plain");
            if (!StringUtil.isBlank(url)) {
                // 加设Deep Link
                instance.setContentUrl(Uri.parse(url));
            }
            // Only an existing local file is attached, so an http cover is never attached. The
            // file is first inserted into MediaStore, and the returned URI becomes the stream.
            if (!StringUtil.isBlank(coverPic)) {
                File file = new File(coverPic);
                if (file.exists()) {
                    String imgPath = MediaStore.Images.Media.insertImage(
                            mCtx.getContentResolver(), file.getAbsolutePath(), null, null);
                    instance.setStream(Uri.parse(imgPath));
                }
            }

            ShareActivity.GPLUS_INTENT = instance.getIntent();
            Intent intent = new Intent(APP.getCurrActivity(), ShareActivity.class);
            intent.putExtra("shareType", ShareUtil.TYPE_GPLUS);
            APP.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including a null URI from the MediaStore insert, shows share_fail, and
            // no activity starts.
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
        }

    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public void author() {

    }


}
