/*
 * Shares the request's text by opening an SMS composer through an ACTION_SENDTO intent with an
 * empty smsto: address, so the user picks the recipient. No login is needed, so authorize does
 * nothing and isAuthorized is always true.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.app.IreaderApplication;

import java.util.List;

import app.util2.StringUtil;

public class ShareSms extends ShareBase {

    @Override
    public void shareMessage() {
        try {
            // mContent is preferred, with mSummary used when it is empty.
            String content = message.mContent;
            if (StringUtil.isEmpty(content)) {
                content = message.mSummary;
            }
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                    smsToUri);
            sendIntent.putExtra("sms_body", StringUtil.isNotEmpty(content) ? content : "");
            context.startActivity(sendIntent);
            // Success is reported as soon as the composer starts, before anything is sent; any
            // exception, such as no activity handling the intent, reports a fixed error instead.
            reportSuccess();
        } catch (Exception e) {
            reportError(2, "短信分享失败");
        }
    }

    /**
     * Scans activities that accept plain-text ACTION_SEND for one with "mms" in its package name,
     * activity name or task affinity; the first match ends the scan, and an empty list gives
     * false.
     */
    public final boolean hasSmsApp(){
        boolean isSmsSupported = false;
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resolveInfoList = IreaderApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        if(!resolveInfoList.isEmpty()){
            for(ResolveInfo info : resolveInfoList){
                ActivityInfo activityInfo = info.activityInfo;
                String name = activityInfo.packageName;
                if(name.contains("mms") || activityInfo.name.contains("mms") || (activityInfo.taskAffinity != null && activityInfo.taskAffinity.contains("mms"))){
                    isSmsSupported = true;
                    break;
                }
            }
        }
        return isSmsSupported;
    }

    public ShareSms(Context context, MessageReq message) {
        super(context, message);
    }

    @Override
    public void authorize() {

    }

    @Override
    public boolean isAuthorized() {
        return true;
    }
}
