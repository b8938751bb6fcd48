/*
 * Sends a sequence of SMS messages one at a time, taking the address and content at each index
 * from space-separated lists in the server JSON. exec starts the chain with sendNext. Each send's
 * callback then does one of three things: it posts success message 601 after the last message,
 * schedules a delayed message 606 carrying this object, or sends the next message directly. A
 * failed send, or an index past the end of the addresses, posts 602.
 */
package j9;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import sms.SmsSender;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiSmsFee extends FeeBase implements Serializable {

    public static final long serialVersionUID = 5704536694389572697L;

    /**
     * Both arrays are read at sendIndex, but only addresses is bounds-checked, so contents needs
     * at least as many entries.
     */
    public String[] addresses;
    public String[] contents;
    public int sendIndex;

    public int confirmWaitMs;

    @Override
    public boolean initFormJson(JSONObject json) {
        try {
            addresses = json.getString("SmsAddress").split(" ");
            contents = json.getString("SmsContent").split(" ");
            // ConfirmWait arrives in seconds, so 3 becomes 3000 ms.
            confirmWaitMs = json.getInt("ConfirmWait") * 1000;
            sendIndex = 0;
        } catch (JSONException e) {
            LOG.E("json", "FeeSMS3 initFormJson error");
            return false;
        }
        return true;
    }

    @Override
    public void exec() {
        sendNext();
    }

    public void sendNext() {
        if (sendIndex >= addresses.length) {
            APP.sendEmptyMessage(602);
            return;
        }
        SmsSender.send(addresses[sendIndex], contents[sendIndex],
                new SmsSender.ResultCallback() {
                    @Override
                    public void onResult(int code, Object result) {
                        if (code == 1) {
                            if (sendIndex + 1 == addresses.length) {
                                APP.sendMessage(601, payType, 1);
                            } else if (confirmWaitMs > 1000) {
                                Message message = new Message();
                                message.what = 606;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("", MultiSmsFee.this);
                                message.setData(bundle);
                                APP.sendMessageDelay(message, confirmWaitMs);
                            } else {
                                sendNext();
                            }
                        } else {
                            // Any result code other than 1 ends the chain with 602.
                            APP.sendEmptyMessage(602);

                        }
                    }
                }, MultiSmsFee.this);
        // Advances the index after handing off the send, so the next sendNext uses the following
        // pair.
        sendIndex++;
    }
}
