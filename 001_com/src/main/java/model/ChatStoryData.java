package model;

import java.util.List;

/** One chapter to read: its messages, where the reader stopped, and the story's counts. */
public class ChatStoryData {
    public StoryAccessState accessState;
    public int commentCount;
    public int likeCount;
    public boolean vote;
    public String chapterId;
    public String chapterName;
    public int readIndex;
    public List<StoryMessage> messages;

    public StoryAccessState getAccessState() {
        return accessState;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isVote() {
        return vote;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getReadIndex() {
        return readIndex;
    }

    public List<StoryMessage> getMessages() {
        return messages;
    }
}
