package model;

import java.util.List;

/** One list of stories (the user's published or read ones). */
public class StoryListResult {
    public List<ChatStoryBean> stories;

    public StoryListResult(List<ChatStoryBean> stories) {
        this.stories = stories;
    }
}
