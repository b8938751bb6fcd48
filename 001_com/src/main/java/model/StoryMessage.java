package model;

/** One chat message of a chapter: who says it, what, and on which side (0 narration, 1 left, 2 right). */
public class StoryMessage {
    public String role;
    public String content;
    public int side;

    public String getContent() {
        return content;
    }
}
