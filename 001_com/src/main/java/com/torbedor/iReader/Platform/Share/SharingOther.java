/*
 * Shares a request through the system chooser as plain text with a subject. onShare fills
 * ACTION_SEND with the title (or the app name) and the content (or summary), appending the link
 * for link requests. It posts an "other" EventShareResult of 0 once the chooser starts; onFail
 * posts 1 after the base handling. Afterwards the shared Share instance is recycled on every path
 * except the null-chooser return.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;

import com.wh.stat.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.kt.model.EventShareResult;

import event.EventPoster;

import app.util2.StringUtil;

public class SharingOther extends ShareBase {

    public SharingOther(Context ctx, MessageReq req) {
        super(ctx, req);
    }

    @Override
    public void onFail(int code, String error) {
        super.onFail(code, error);
        EventPoster.postSafely(new EventShareResult("other",1));
    }


    @Override
    public void author() {

    }

    @Override
    public void onShare() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String title = StringUtil.isEmpty(mReq.mTitle) ? mCtx.getString(R.string.app_name) : mReq.mTitle;
            intent.putExtra(Intent.EXTRA_SUBJECT, title);

            String summary = StringUtil.isEmpty(mReq.mContent) ? mReq.mSummary : (mReq.mContent);
            StringBuilder sb = new StringBuilder();
            sb.append(summary);
            // Content "Hi" with link L produces "Hi L "; requests that are not links still get the
            // trailing space.
            if (mReq != null && mReq instanceof MessageReqLink) {
                sb.append(" " + ((MessageReqLink) mReq).mLinkURL);
            }
            sb.append(" ");
            summary = sb.toString();
            intent.putExtra(Intent.EXTRA_TEXT, summary);

            String chooseTitle = title;
            Intent intentInner = Intent.createChooser(intent, chooseTitle);
            if (intentInner == null) {
                onFail(2, APP.getString(com.torbedor.read.R.string.no_app_for_share));
                return;
            }
            mCtx.startActivity(intentInner);
            EventPoster.postSafely(new EventShareResult("other",0));
        } catch (Exception e) {
            onFail(2, APP.getString(com.torbedor.read.R.string.no_app_for_share));
        }
        Share.getInstance().recycle();

    }

    @Override
    public boolean isSessionValid() {
        return true;
    }


}
