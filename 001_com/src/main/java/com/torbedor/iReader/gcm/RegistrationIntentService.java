/*
 * Runs on the IntentService worker thread to fetch the GCM token, report it for the signed-in
 * user, and subscribe the token to each topic in TOPICS. It records whether this succeeded under
 * SENT_TOKEN_TO_SERVER and then sends a local REGISTRATION_COMPLETE broadcast. sendToken and
 * resendSavedToken follow the same retry scheme as FcmInstanceIDService: a token that cannot be
 * uploaded is kept in the static pendingToken and in the "gcm_push_token" preference. That
 * preference key is shared with the FCM service.
 */
package com.torbedor.iReader.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.vellelor.iReader.R;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.thirdplatform.push.PushTokenUploader;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;

/**
 * This {@code IntentService} does the actual handling of the GCM token.
 * It also subscribes to all GCM topics.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * Separate from FcmInstanceIDService.pendingToken, but both write the same preference.
     */
    public static String pendingToken;
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            // A blocking network call, which is allowed here because onHandleIntent runs off the
            // main thread.
            String token = instanceID.getToken(getString(R.string.ga_gcm_defaultSenderId),
                    "GCM", null);
            LOG.I(TAG, "GCM Registration Token: " + token);

            // Report the token, then subscribe to topic channels
            sendToken(token);
            subscribeTopics(token);
            // Set to true even when sendToken could only save the token for a later retry, since
            // sendToken reports failure by storing the token rather than by throwing; it stays
            // false only if fetching the token or subscribing threw.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            LOG.E(TAG, "Failed to complete token refresh " + e.getMessage());
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        // Sent on both the success and failure paths, so listeners must read SENT_TOKEN_TO_SERVER
        // to learn the result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    public static void sendToken(String token) {
        String userName = Account.getInstance().getUserName();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName) || !PushTokenUploader.getInstance().upload("iReaderAndroid", token, 4, userName)) {
            pendingToken = token;
            SPHelper.getInstance().setString("gcm_push_token",token);
        } else {
            LOG.I("gcm Token send", "userName=" + userName + " aid=" + "iReaderAndroid"+ " token=" + token);
            SPHelper.getInstance().setString("gcm_push_token","");
            pendingToken = null;
        }
    }

    public static void resendSavedToken(){
        if (!TextUtils.isEmpty(pendingToken)) {
            sendToken(pendingToken);
        }
        String savetoken=SPHelper.getInstance().getString("gcm_push_token", "");
        if (!TextUtils.isEmpty(savetoken)) {
            // If the pending token was just uploaded, the preference is now empty and this retry
            // is skipped.
            sendToken(savetoken);
        }
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Each topic name gets the "/topics/" prefix, giving "/topics/global" for the single
            // entry.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
