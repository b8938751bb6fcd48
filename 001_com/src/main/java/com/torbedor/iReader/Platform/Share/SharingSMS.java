/*
 * Opens the SMS composer with no recipient, prefilled with the request's content or, when that is
 * empty, its summary. Success is reported as soon as the composer activity starts, not when a
 * message is sent; any exception reports code 2 instead. canSendSms separately checks whether an
 * ACTION_SEND text handler has "mms" in its package name, activity name or task affinity.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import app.util2.StringUtil;

public class SharingSMS extends ShareBase {

    public SharingSMS(Context ctx, MessageReq req) {
        super(ctx, req);
    }

    private boolean canSendSms() {
        boolean ret = false;
        PackageManager packageManager = mCtx.getPackageManager();
        Intent taskSend = new Intent(Intent.ACTION_SEND);
        taskSend.setType("text/plain");
        List<ResolveInfo> resolveTaskSend = packageManager.queryIntentActivities(taskSend, 0);
        // The loop stops at the first match; an empty query result leaves the answer false.
        if (!resolveTaskSend.isEmpty()) {
            for (ResolveInfo res : resolveTaskSend) {
                ActivityInfo activity = res.activityInfo;
                if (activity.packageName.contains("mms") || activity.name.contains("mms") || (activity.taskAffinity != null && activity.taskAffinity.contains("mms"))) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onShare() {
        try {
            String content = mReq.mContent;
            if (StringUtil.isEmptyOrNull(content))// 内容为空时用摘要
                content = mReq.mSummary;

            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // The smsto: URI names no recipient, so the user chooses one; content that is still
            // empty becomes an empty body.
            intent.putExtra("sms_body", StringUtil.isEmpty(content) ? "" : content);
            mCtx.startActivity(intent);
            onSuccess();
        } catch (Exception e) {
            onFail(2, "短信分享失败");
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
