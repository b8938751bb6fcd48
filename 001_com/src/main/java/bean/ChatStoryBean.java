package bean;

import java.io.Serializable;

/** A chat story being written on this device: its row in the local store and, once published, the server's id. */
public class ChatStoryBean implements Serializable {
    public long tid;
    public long serverId;
}
