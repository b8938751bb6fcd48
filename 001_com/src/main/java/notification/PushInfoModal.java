package notification;

import push.PushMessage;

/** Builds the PushMessage a clicked system notification stands for (its data, text and action). */
public class PushInfoModal {
    public static PushMessage create(String data, String body, String type) {
        PushMessage message = new PushMessage();
        message.url = data;
        message.body = body;
        message.type = type;
        return message;
    }
}
