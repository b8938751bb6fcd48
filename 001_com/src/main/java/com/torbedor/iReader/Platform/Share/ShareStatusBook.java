/*
 * Builds and starts book shares on top of ShareStatus. onShareBook checks the shelf item's type
 * and ID, picks an image path and builds a MessageReqBook with this object's invite and copy-link
 * flags. It then logs a "share" event and either shows a SharePopup at a view or shares at once
 * with ShareEnum.NONE. Results return to onShareStatus, which handles the picker for book requests
 * itself, passes other cases to ShareStatus, and then always calls onOther.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;

import navigation.BookLink;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import org.json.JSONObject;

import popup.SharePopup;

import app.util2.StringUtil;
import app.util2.BitmapUtil;

import w8.CartoonBookUtil;

/**
 * 书籍分享, 处理分享书籍常用方法
 */
public class ShareStatusBook extends ShareStatus {

    /**
     * This flag and mIsContainCopyLink are copied into each request built by onShareBook. When
     * status 7 sets up UIShare, they are read back from the request.
     */
    public boolean mIsContainInvite = true;
    //是否包含邀请码
    public boolean mIsContainCopyLink = true;
    public boolean mIsReadUmeng = false;

    /**
     * 新书籍分享，弹出分享渠道选择
     */
    public void onNewShareBook(BookItem item, Activity context, String position, View v) {
        // isHide true makes the channel popup appear at v.
        onShareBook(item, context, position, true, v);
    }

    /**
     * 书籍分享，直接进入分享流程
     */
    public void onShareBook(BookItem item, Activity context, String position) {
        // isHide false and no view, so the share starts at once with ShareEnum.NONE.
        onShareBook(item, context, position, false, null);
    }

    /**
     * 书籍分享
     */
    private void onShareBook(BookItem item, final Activity context, String position, boolean isHide, View v) {
        if (item == null)
            return;

        boolean isRead = true;
        MessageReqBook req = null;
        // Only types 5, 8, 9 and 10 go on. Any other type, and type 5 with book ID 0, shows the
        // local-book tip. Types 8 to 10 never use the reading-position picture. Type 5 uses it
        // only when its download is flagged complete and mDownStatus is 0.
        switch (item.mType) {
            case 8:
            case 9:
            case 10:
                isRead = false;
                break;
            case 5:
                if (item.mBookID == 0) {
                    APP.showToast(R.string.share_local_book_tips);
                    return;
                }
                isRead = CartoonBookUtil.isDownloadCompleteFlag(item.mDownTotalSize) && item.mDownStatus == 0;
                break;
            default:
                APP.showToast(R.string.share_local_book_tips);
                return;
        }
        // Every item that passes this check has a positive book ID.
        if (item.mBookID <= 0) {
            APP.showToast(R.string.share_local_book_tips);
            return;
        }
        String title = PATH.getBookNameNoQuotation(item.mName);
        // The picked share sentence serves as the format string, with the title as its argument.
        String content = String.format(ShareUtil.getDefault(), title);

        String coverPath = item.mCoverPath;
        String url;
        // Prefers the picture at the reading position. If it is not to be used or the file is
        // missing, it falls back to the cover derived from the book file.
        if (item.mBookID != 0) {
            url = CartoonBookUtil.getCartoonPicPath(item.mReadPosition);
            if (!isRead || !FILE.isExist(url)) {
                url = PATH.getBookCoverPath(item.mFile);
            }
        } else {
            if (!StringUtil.isEmpty(coverPath) && coverPath.endsWith(".bmp")) {
                coverPath = ShareUtil.getDefaultCoverPath();
            }

            if (FILE.isExist(coverPath) && FILE.getSize(coverPath) > 500 * 1024) {
                url = PATH.getCacheDir() + MD5.getMD5(coverPath);
                Bitmap coverBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover);
                Bitmap genarateBitmap = VolleyLoader.getInstance().get(coverPath, coverBitmap.getWidth(), coverBitmap.getHeight());
                BitmapUtil.saveBitmap(genarateBitmap, url);
            } else {
                url = coverPath;
            }
        }
        try {
            req = new MessageReqBook(title, content, content, position, ShareUtil.getTypeBook(), BookLink.getBookUrl(item.mBookID), url, item.mFile);
            req.mIsContainInvite = mIsContainInvite;
            req.mIsContainCopyLink = mIsContainCopyLink;
            req.mAuthor = item.mAuthor;
            req.mBookName = item.mName;
            req.mBookId = item.mBookID;
            // The book ID travels with the request as a JSON string, e.g. {"id":"123"} for book
            // 123.
            JSONObject jo = new JSONObject();
            jo.put(ShareUtil.PSOT_BODY_ID, String.valueOf(item.mBookID));
            req.add(jo.toString());

            JSONObject eventDatas = new JSONObject();
            eventDatas.put(ShareUtil.PSOT_BODY_POS, position);
            // 获取书籍关联的原资源信息
            if (item.mType == 5) {
                // The catalog row supplies the linked resource's type, name, ID and version. An
                // empty result or a query error leaves them unchanged, and the cursor is closed
                // either way.
                Cursor cursor = null;
                try {
                    cursor = DBAdapter.getInstance().queryCatalogItemById(item.mID);
                    if (cursor.moveToFirst()) {
                        item.mResourceType = cursor.getInt(cursor.getColumnIndex("resource_type"));
                        item.mResourceName = cursor.getString(cursor.getColumnIndex("resource_name"));
                        item.mResourceId = cursor.getInt(cursor.getColumnIndex("resource_id"));
                        item.mResourceVersion = cursor.getInt(cursor.getColumnIndex("resource_version"));
                    }
                } catch (Exception e) {
                } finally {
                    Util.close(cursor);
                }
            }

            // The event id is the resource ID when the resource type is 1, and the book ID
            // otherwise.
            if (item.mResourceType == 1) {
                eventDatas.put(ShareUtil.PSOT_BODY_ID, String.valueOf(String.valueOf(item.mResourceId)));
            } else {
                eventDatas.put(ShareUtil.PSOT_BODY_ID, String.valueOf(item.mBookID));
            }
            BEvent.event("share", eventDatas.toString());

            // A request that is neither local nor net gets ShareUtil's default cover file as its
            // image.
            boolean isNetBook = req.isLocal() || req.isNet();
            if (!isNetBook) {
                req.mImageURL = ShareUtil.getDefaultCoverPath();
            }

            final MessageReq finalReq = req;
            // With isHide true the popup is shown at v. A Weibo pick there sets isHideEdit to
            // false, and results return to this object.
            if (isHide) {
                SharePopup uiShare = SharePopup.show(v);
                uiShare.setListener(new UIListenerShare() {

                    @Override
                    public void onShare(ShareEnum share) {
                        // UI对外返回分享点击结果
                        if (share == ShareEnum.WEIBO) {
                            finalReq.isHideEdit = false;
                        }
                        Share.getInstance().onShare(APP.getCurrActivity(), share, finalReq, ShareStatusBook.this);
                    }
                });
            } else {
                Share.getInstance().onShare(context, ShareEnum.NONE, finalReq, ShareStatusBook.this);
            }

        } catch (Exception e) {
            // Any failure while building the request, such as a JSON error, is only printed, and
            // no share starts.
            e.printStackTrace();
        }
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        switch (status) {
            // With no current activity, status 7 is dropped and not passed to ShareStatus.
            case 7:
                if (APP.getCurrActivity() != null) {
                    // Book requests get a picker that follows their own invite and copy-link
                    // flags. Shares chosen there report to this object, not to a fresh
                    // ShareStatus.
                    if (req instanceof MessageReqBook) {
                        UIShare uiShare = new UIShare(APP.getCurrActivity());
                        MessageReqBook req_b = (MessageReqBook) req;
                        uiShare.setIsContainInvite(req_b.mIsContainInvite);
                        uiShare.setIsContainCopyLink(req_b.mIsContainCopyLink);
                        uiShare.setUIListenerShare(new UIListenerShare() {

                            @Override
                            public void onShare(ShareEnum share) {
                                //UI对外返回分享点击结果
                                if (share == ShareEnum.WEIBO) {
                                    req.isHideEdit = false;
                                }
                                Share.getInstance().onShare(APP.getCurrActivity(), share, req, ShareStatusBook.this);
                            }
                        });
                        uiShare.show();
                    } else {
                        super.onShareStatus(req, status, msg);
                    }
                }
                break;

            default:
                super.onShareStatus(req, status, msg);
                break;
        }
        // Runs after every status, including those where ShareStatus returned early.
        onOther(req,status,msg);
    }


    /**
     * Empty hook for subclasses. It is called last from onShareStatus with the same arguments.
     */
    public void onOther(MessageReq req, int status, String msg) {


    }
}
