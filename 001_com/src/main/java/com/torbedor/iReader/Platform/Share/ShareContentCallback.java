/*
 * Completes a share request once the content is ready: it records the platform, takes an edited
 * image path for note requests, fills blank text from the summary or the original content,
 * converts emoticon markup, and then hands the request to Share on the main thread.
 */
package com.torbedor.iReader.Platform.Share;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import app.share.ShareContentListener;

import app.util2.StringUtil;

public class ShareContentCallback implements ShareContentListener {
    public final MessageReq request;
    public final ShareStatus shareStatus;

    public ShareContentCallback(ShareStatus s, MessageReq r) {
        shareStatus = s;
        request = r;
    }

    @Override
    public void onContentReady(ShareEnum platform, String content, String imagePath) {
        request.mEnum = platform;
        request.isHideEdit = true;
        // 编辑后的图片path
        if (request instanceof MessageReqNote && !StringUtil.isEmpty(imagePath)) {
            ((MessageReqNote) request).mImageURL = imagePath;
        }

        // A blank content falls back first to mSummary and, if that is blank too, to mContent,
        // which is then overwritten below by its converted form.
        if (StringUtil.isBlank(content)) {
            content = request.mSummary;
            // 正文 content  分享内容换成正文内容
            if (StringUtil.isBlank(content)) {
                content = request.mContent;
            }
        }

        String encContent = ZyEditorHelper.fromHtmlOnlyHandleEmot(content);
        request.mContent = encContent;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Share.getInstance().onShare(APP.getCurrActivity(), request.mEnum, request, shareStatus, shareStatus.isWxFriendSpecial);
            }
        });
    }
}
