/*
 * Turns a book or link share request into an invite payload and opens the share screen in invite
 * mode. onShare builds a deep-link string from a small JSON action and fills an InviteContent with
 * message and button text. It then stores that content in the static ShareActivity.mInviteMsgBean
 * before starting ShareActivity, since the intent itself carries only the "invite" shareType
 * extra. Sessions are always reported valid, and author() does nothing.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import jd.LanguageUtil;

import app.util2.StringUtil;

import invite.InviteContent;

public class SharingInvite extends ShareBase {

    public SharingInvite(Context context, MessageReq req) {
        super(context, req);
    }

    @Override
    public void onShare() {
        // A null request, or one that is neither a book nor a link request (see the else branch),
        // returns without opening anything.
        if (mReq == null)
            return;
        try {
            InviteContent inviteMessage_bean = new InviteContent();

            String deeplinkStr = "";

            if (mReq instanceof MessageReqBook) {
                MessageReqBook item = (MessageReqBook) mReq;
                // For book id 42 this yields {"Action":"bdetail","bid":42}; the id goes in
                // unquoted, as a number.
                String link = "{\"Action\":\"bdetail\",\"bid\":" + item.mBookId + "}";
                deeplinkStr = getDeepLink(link);

                String nobookcover_str = APP.getString(R.string.invite_book_title);
                inviteMessage_bean.setImageUrl(nobookcover_str);

                String invite_book_message = APP.getString(R.string.invite_book_message);
                // The format placeholder receives the book name, formatted with a flag that is
                // true when the current language code starts with "zh".
                invite_book_message = String.format(invite_book_message, StringUtil.formatBookName(item.mBookName, LanguageUtil.getLanguage().startsWith("zh")));
                inviteMessage_bean.setMessage(invite_book_message);// 邀请书的文案-书籍的name

                inviteMessage_bean.setTitle(deeplinkStr);// deeplink
                inviteMessage_bean.setButtonText(APP.getString(R.string.invite_book_calltext));

            } else if (mReq instanceof MessageReqLink) {
                MessageReqLink item = (MessageReqLink) mReq;
                // The URL is spliced between quotes as-is, so a link L becomes
                // {"Action":"web","url":"L"}.
                String link = "{\"Action\":\"web\",\"url\":\"" + item.mLinkURL + "\"}";

                deeplinkStr = getDeepLink(link);
                inviteMessage_bean.setImageUrl(item.mTitle);
                inviteMessage_bean.setMessage(item.mContent);
                inviteMessage_bean.setTitle(deeplinkStr);// deeplink
                inviteMessage_bean.setDeepLink(item.mImageURL);// 邀请图片的连接
                inviteMessage_bean.setButtonText(APP.getString(R.string.invite_app_calltext));

            } else {
                return;
            }

            Intent inintt = new Intent(APP.getCurrActivity(), ShareActivity.class);
            inintt.putExtra("shareType", "invite");
            ShareActivity.mInviteMsgBean = inviteMessage_bean;
            APP.startActivity(inintt);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Places the JSON unchanged after a fixed scheme, host and param= prefix and before an
     * endkey=0 suffix; nothing is URL-encoded.
     */
    public static String getDeepLink(String json) {
        return "pageturner://oversea?param=" + json + "&endkey=0";

    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public void author() {

    }
}
