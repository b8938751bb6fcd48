package model;

/** Whether a chapter can be read: 0 yes, 1 this client is too old for it, 2 the story has no such chapter (read to the end). */
public class StoryAccessState {
    public int state;

    public StoryAccessState(int state) {
        this.state = state;
    }

    public boolean needUpdate() {
        return state == 1;
    }

    public boolean needRedirect() {
        return state == 2;
    }
}
