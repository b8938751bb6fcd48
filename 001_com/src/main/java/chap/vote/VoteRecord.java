/*
 * One pending failvote row: book, chapter number and stored voted value.
 */
package chap.vote;

/**
 * 单条投票记录
 */
public class VoteRecord {
    public String bookId;
    public int chapter;
    public int voted;
}
