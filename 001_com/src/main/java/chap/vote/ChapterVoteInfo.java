/*
 * One cached chapter row; startTime is milliseconds, expire is seconds.
 */
package chap.vote;

/**
 * 章节点赞信息
 */
public class ChapterVoteInfo {
    public String bookId;
    public int chapIndex;
    public boolean voted;
    public int voteCount;
    public int expire;
    public int showFlag;
    public long startTime;
}
