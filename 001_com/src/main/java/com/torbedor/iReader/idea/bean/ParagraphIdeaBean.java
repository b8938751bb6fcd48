package com.torbedor.iReader.idea.bean;

/**
 * The idea attached to one paragraph of a chapter: the row of ParagraphIdeaDao that ties a local
 * highlight (notesId) to its chapter and paragraph.
 */
public class ParagraphIdeaBean {
    public int bookId;
    public long notesId;
    /** 1 private, 2 public */
    public int noteType;
    /** one-based chapter index */
    public int chapterId;
    public String chapterName;
    public double paragraphId;
    public int paragraphOffset;
    public int versionId;
    public int floor;
}
