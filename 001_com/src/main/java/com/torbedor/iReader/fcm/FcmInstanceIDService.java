/*
 * Receives Firebase instance ID token refreshes, reports the new token for the signed-in user and
 * subscribes the device to the "global" topic. sendToken either uploads the token and clears any
 * saved copy, or keeps it in the static pendingToken field and in stored preferences under
 * "gcm_push_token". resendSavedToken later retries from either of those places. The preference key
 * is the same one RegistrationIntentService writes, so both services share that saved token.
 */
package com.torbedor.iReader.fcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.thirdplatform.push.PushTokenUploader;
import com.torbedor.iReader.tools.LOG;

/**
 * FirebaseInstanceIdService performs FirebaseInstanceID tasks for this app.
 */
public class FcmInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FcmInstanceIDService";
    /**
     * Last token that could not be uploaded, kept only in memory; sendToken sets it back to null
     * after a successful upload.
     */
    public static String pendingToken;
    private static final String TOPIC= "global";
    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Any exception is only printed, so if sendToken throws, the topic subscription is skipped
        // for this refresh.
        try {
        // Get updated InstanceID token.
            String token = FirebaseInstanceId.getInstance().getToken();
            LOG.I(TAG, "FCM Registration Token: " +token);

        // Report the token, then subscribe to the global topic.
            sendToken(token);
            subscribeTopic();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendToken(String token) {
        String userName = Account.getInstance().getUserName();
        // Short-circuit order means an upload is tried only when both the token and the user name
        // are non-empty; a false return from upload is treated like a missing value and keeps the
        // token for retry.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName) || !PushTokenUploader.getInstance().upload("iReaderAndroid", token, 4, userName)) {
            pendingToken = token;
            SPHelper.getInstance().setString("gcm_push_token",token);
        } else {
            LOG.I("FCM Token send", "userName=" + userName + " aid=" + "iReaderAndroid" + " token=" + token);
            SPHelper.getInstance().setString("gcm_push_token","");
            pendingToken = null;
        }
    }

    public static void resendSavedToken(){
        if (!TextUtils.isEmpty(pendingToken)) {
            sendToken(pendingToken);
        }
        // If the first sendToken succeeded it cleared this preference, so this second attempt is
        // skipped; if it failed, the preference holds the same token and it is tried once more.
        String savetoken=SPHelper.getInstance().getString("gcm_push_token", "");
        if (!TextUtils.isEmpty(savetoken)) {
            sendToken(savetoken);
        }
    }

    /**
     * Subscribe to the topic defined by the TOPIC constant.
     */
    private void subscribeTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC);
    }

}
