package aa;

import android.os.Message;

/**
 * Single-method callback that receives android.os.Message objects.
 */
public interface MessageHandler {
    void handleMessage(Message msg);
}
