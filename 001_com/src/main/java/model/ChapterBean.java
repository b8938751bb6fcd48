package model;

/** A chapter of a chat story in its chapter list. */
public class ChapterBean {
    public int index;
    public String name;
}
