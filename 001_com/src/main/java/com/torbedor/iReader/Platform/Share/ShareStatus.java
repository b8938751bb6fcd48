/*
 * Turns share results into user feedback. Each status code passed to onShareStatus leads to a
 * toast, the edit dialog or the channel picker. Status 8 opens UIShareEdit prefilled from the
 * request, rewrites the request's content from the text the user typed, and hands the request to
 * Share.onEditedShare with this same object, so later results come back here. Status 7 opens
 * UIShare and sends the chosen channel to Share.onShare with a fresh ShareStatus. mIsHide, set
 * through setBookShelfMoreBookHideEdit, only matters for a Weibo pick made in that picker.
 */
package com.torbedor.iReader.Platform.Share;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.util2.StringUtil;

public class ShareStatus implements IShareStatus {

    /**
     * Defaults to true. While true, the Weibo branch of status 7 leaves req.isHideEdit as it is;
     * once set false, that branch writes false into it.
     */
    public boolean mIsHide = true;

    /**
     * Asks for the WeChat-friend special form of the share (see Share.onShare).
     */
    public boolean isWxFriendSpecial;

    public void setIsWxFriendSpecial(boolean special) {
        isWxFriendSpecial = special;
    }
    //放到书架上书的更多里面, 通过分享进入快速编辑页面是否可隐藏

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        // 分享结果回调
        switch (status) {
            // Success: OTHER, SMS, WEIXIN and WEIXIN_FRIEND get no success toast, and every other
            // channel gets one.
            case 0:
                ShareEnum share = req.mEnum;
                if (share != ShareEnum.OTHER && share != ShareEnum.SMS && share != ShareEnum.WEIXIN && share != ShareEnum.WEIXIN_FRIEND) {
                    // 分享成功
                    APP.showToast(R.string.share_share_success);
                }
                break;
            // Statuses 2, 6 and 10 each show the message text that came with the status,
            // unchanged.
            case 2:
                APP.showToast(msg);
                break;
            case 5:
                APP.showToast(APP.getString(R.string.weixin_share_file_max));
                // 文件过大
                break;
            // A note fills the dialog with its content, summary, icon path and a "name\nauthor"
            // line. Either part is "" when empty, so a note with only a name "X" gives "X\n". Book
            // and other requests pass only the title and content.
            case 8:
                MessageReq req_finel = req;
                Bundle infoForDefaultEdit;
                if (req instanceof MessageReqNote) {
                    MessageReqNote reqNote = (MessageReqNote) req;
                    String bookNameStr = "";
                    if (!StringUtil.isEmpty(reqNote.mBookName)) {
                        bookNameStr = reqNote.mBookName;
                    }
                    String authorStr = "";
                    if (!StringUtil.isEmpty(reqNote.mAuthor)) {
                        authorStr = APP.getString(R.string.book_detail_author) + reqNote.mAuthor;
                    }
                    String bookDesc = reqNote.mSummary;
                    String content = reqNote.mContent;
                    String imagUrl = reqNote.mIconPath;
                    String contentDesc = bookNameStr + "\n" + authorStr;
                    infoForDefaultEdit = UIShareEdit.initBundle(req.mTitle, content, bookDesc, imagUrl, contentDesc, "", true);
                } else if (req instanceof MessageReqBook) {
                    infoForDefaultEdit = UIShareEdit.initBundle(req.mTitle, "", "", "", "", req.mContent, false);
                } else {
                    infoForDefaultEdit = UIShareEdit.initBundle(req.mTitle, "", "", "", "", req.mContent, false);
                }
                // With no current activity the dialog cannot be built, so the status is dropped
                // without feedback.
                if (APP.getCurrActivity() == null) {
                    return;
                }
                UIShareEdit uiShareEdit = new UIShareEdit(APP.getCurrActivity(), R.array.alert_btn_share, new IShareEdit() {
                    @Override
                    public void onEdit(String info, String webRequestURL) {
                        // 编辑分享后回调
                        String summary = info;
                        // Falls back from the typed text to mSummary, then to mContent when that
                        // is empty as well.
                        if (StringUtil.isEmpty(info)) {
                            summary = req_finel.mSummary;
                        }
                        if (StringUtil.isEmpty(summary)) {
                            summary = req_finel.mContent;
                        }

                        // A note with a non-blank webRequestURL takes that URL as its image. Its
                        // content becomes the raw typed text (not the fallback summary), the
                        // origin label, the original content, the book name, the author label with
                        // the author, and the bottom string, joined by newlines.
                        if (req_finel instanceof MessageReqNote && !StringUtil.isBlank(webRequestURL)) {
                            ((MessageReqNote) req_finel).mImageURL = webRequestURL;
                            String finelContnet = info;
                            finelContnet += "\n";
                            finelContnet += APP.getString(R.string.share_reader_image_origin);
                            finelContnet += "\n";
                            MessageReqNote req = (MessageReqNote) req_finel;
                            String dec = req.mContent;
                            finelContnet += dec;
                            finelContnet += "\n\n";
                            finelContnet += req.mBookName;
                            finelContnet += "\n";
                            finelContnet += APP.getString(R.string.book_detail_author);
                            finelContnet += req.mAuthor;
                            finelContnet += "\n\n";
                            finelContnet += APP.getString(R.string.share_image_bottom_str);
                            req.mContent = finelContnet;
                        } else {
                            req_finel.mContent = summary;
                        }
                        // Passing this routes the edited share's result back through this same
                        // object.
                        Share.getInstance().onEditedShare(APP.getCurrActivity(), req_finel, ShareStatus.this);
                    }
                }, infoForDefaultEdit);
                uiShareEdit.show();
                break;
            case 6:
                APP.showToast(msg);
                break;
            case 10:
                APP.showToast(msg);
                break;
            case 1:
                APP.showToast(APP.getString(R.string.share_shareto_repeat));
                //多次分享微博提示
                break;
            case 7:// 更多按钮
                if (APP.getCurrActivity() == null) {
                    return;
                }
                UIShare uiShare = new UIShare(APP.getCurrActivity());
                uiShare.setUIListenerShare(new UIListenerShare() {

                    @Override
                    public void onShare(ShareEnum share) {
                        // UI对外返回分享点击结果
                        if (share == ShareEnum.WEIBO) {
                            // Only a false mIsHide is written, so isHideEdit keeps its earlier
                            // value while mIsHide is true.
                            if (!mIsHide) {
                                req.isHideEdit = mIsHide;
                            }
                        }
                        // The new ShareStatus starts with default fields, so this object's mIsHide
                        // and isWxFriendSpecial do not carry over to the chosen share.
                        Share.getInstance().onShare(APP.getCurrActivity(), share, req, new ShareStatus());
                    }
                });
                uiShare.show();
                break;
            default:
                break;
        }
    }

    /**
     * 书架上书的更多里面, 通过分享进入快速编辑页面是否可隐藏
     */
    public void setBookShelfMoreBookHideEdit(boolean isHide) {
        mIsHide = isHide;
    }

}
