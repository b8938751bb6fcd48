package com.torbedor.iReader.voice.entity;

/**
 * The play position of an audio book as older versions stored it in a file of its own (JSON); read
 * once to move it onto the shelf's book record.
 */
public class OldPlayTask {
    public int bookId;
    public int chapterId;
    public int duration;
    public int position;
    public String bookName;
    public String chapterName;
}
