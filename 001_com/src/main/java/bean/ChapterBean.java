package bean;

import java.io.Serializable;

/** A chapter being written: its row in the local store, its place in the story and, once published, the server's id. */
public class ChapterBean implements Serializable {
    public long tid;
    public long storyTid;
    public int chapterIndex;
    public String chapterName;
    public long firstMsgTid;
    public long serverId;
}
