package com.torbedor.iReader.knowledge.bean;

/** One row of KnowledgeDao: the entity words of a book's chapter and whether they are shown. */
public class KnowledgeDbBean {
    public int bookId;
    public int chapterIndex;
    public String entity;
    public int enableEntity;
    public String time;
}
