package bean;

import model.StoryMessage;

/** A message of a chapter being written; its speaker is roleName, its side (as read) follows the role's type. */
public class ChatMessageItem extends StoryMessage {
    public long tid;
    public String roleName;

    /** 1 the main role (shown on the right), 2 another role (on the left). */
    public void setType(int type) {
        side = type == 1 ? 2 : 1;
    }
}
