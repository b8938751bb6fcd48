package bean;

/** A role of a chapter being written: roleType 1 the main role, 2 another; isAddItem marks the list's "add role" entry. */
public class ChatRoleBean {
    public long id;
    public long storyTid;
    public long chapterTid;
    public String name;
    public int roleType;
    public boolean isSelected;
    public boolean isAddItem;
}
