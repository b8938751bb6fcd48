/*
 * Sends SMS text and reports the outcome through one callback kept in static fields.
 * sendSmsWithCallback stores the callback and data, registers a receiver for the sent-result
 * broadcast, sends the text and posts handler message 6 with a 20 second delay; the receiver,
 * failPending or reset later clear that state. Only one send is tracked at a time: a new call
 * replaces the earlier callback and receiver.
 */
package bridge;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.telephony.SmsManager;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;

public class SmsSender {
    /**
     * Shared by every caller; the receiver is non-null only while a send is waiting for its
     * result.
     */
    public static BroadcastReceiver sentReceiver;
    public static ResultCallback callback;
    public static Object pendingData;
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 0;

    public static void clearPendingSend() {
        clearReceiver();
    }

    public static void clearReceiver() {
        if (sentReceiver != null) {
            APP.getAppContext().unregisterReceiver(sentReceiver);
            sentReceiver = null;
        }

        // Message 6 is the delayed message posted by sendSmsWithCallback; removing it here means a
        // send that finishes or is failed first cancels it.
        APP.getCurrHandler().removeMessages(6);
    }

    /**
     * Drops the callback without calling it, unlike failPending.
     */
    public static void reset() {
        clearReceiver();
        callback = null;
        pendingData = null;
    }

    /**
     * Reports RESULT_FAILED with the pending data once, then clears both, so a later call cannot
     * report the same send again.
     */
    public static void failPending() {
        clearReceiver();
        if (callback != null) {
            callback.onResult(0, pendingData);
            callback = null;
            pendingData = null;
        }

    }

    public static ResultCallback getCallback() {
        return callback;
    }

    public static Object getPendingData() {
        return pendingData;
    }

    public static Object setPendingData(Object data) {
        pendingData = data;
        return data;
    }

    /**
     * divideMessage splits long text into parts, each sent with its own sent-status broadcast;
     * exceptions from SmsManager reach the caller.
     */
    public static void sendSms(String destination, String text) {
        SmsManager manager = SmsManager.getDefault();
        Intent intent = new Intent("com.torbedor.iReader.smssendresult");

        for (String part : manager.divideMessage(text)) {
            manager.sendTextMessage(destination, (String) null, part, (PendingIntent) null, PendingIntent.getBroadcast(APP.getAppContext(), 0, intent, 0));
        }

    }

    public static ResultCallback setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
        return resultCallback;
    }

    public static void sendSmsWithCallback(String destination, final String text, final ResultCallback resultCallback, final Object data) {
        callback = resultCallback;
        pendingData = data;
        // Unregisters any earlier receiver and removes its pending message 6 before the new
        // receiver is registered.
        clearReceiver();
        sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The first broadcast unregisters the receiver, so for multipart text only the
                // first part's status reaches the callback.
                SmsSender.clearPendingSend();
                if (intent.getAction().equals("com.torbedor.iReader.smssendresult")) {
                    // -1 is Activity.RESULT_OK, reported as RESULT_OK (1); any other result code
                    // reports RESULT_FAILED (0).
                    if (this.getResultCode() == -1) {
                        SmsSender.getCallback().onResult(1, SmsSender.getPendingData());
                    } else {
                        SmsSender.getCallback().onResult(0, SmsSender.getPendingData());
                    }
                }

                SmsSender.setCallback(null);
                SmsSender.setPendingData((Object) null);
            }
        };
        APP.getAppContext().registerReceiver(sentReceiver, new IntentFilter("com.torbedor.iReader.smssendresult"));

        try {
            sendSms(destination, text);
        } catch (Throwable e) {
        }

        // Posted even when sending threw, since the catch above ignores the error.
        Message message = new Message();
        message.what = 6;
        APP.getCurrHandler().sendMessageDelayed(message, 20000L);
    }

    /**
     * Sends as sendSmsWithCallback when the app holds SEND_SMS; without it nothing is sent and
     * onDenied (when given) runs instead.
     */
    public static void sendWithPermission(String destination, String text, ResultCallback resultCallback, Object data, Runnable onDenied) {
        if (ContextCompat.checkSelfPermission(APP.getAppContext(), "android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {
            sendSmsWithCallback(destination, text, resultCallback, data);
        } else if (onDenied != null) {
            onDenied.run();
        }
    }

    /**
     * Opens the system composer filled with the number and body through the current activity; this
     * class sends nothing and no callback runs.
     */
    public static void startSmsActivity(String destination, String text) {
        Uri uri = Uri.parse("smsto:" + destination);
        Intent intent = new Intent("android.intent.action.SENDTO", uri);
        intent.putExtra("sms_body", text);
        APP.getCurrActivity().startActivity(intent);
    }

    public interface ResultCallback {
        void onResult(int result, Object data);
    }
}
