package hometab;

import android.os.Message;

/** Takes the messages posted to the home screen. */
public interface MessageReceiver {
    void onMessage(Message message);
}
