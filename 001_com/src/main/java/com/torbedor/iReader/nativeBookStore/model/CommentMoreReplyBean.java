package com.torbedor.iReader.nativeBookStore.model;

/**
 * The "more replies" row under a comment: the next reply page to ask for, its size, the page
 * count once known (negative while unknown) and whether a load is running.
 */
public class CommentMoreReplyBean {
    public static final int FIRST_MORE_PAGE = 2;

    public String parentId;
    public int page = FIRST_MORE_PAGE;
    public int pageSize;
    public int pageCount = -1;
    public boolean isLoadingMore;

    /** Back to the state after the inline replies: the next tap asks for page 2 again. */
    public void resetMoreReply() {
        page = FIRST_MORE_PAGE;
        pageCount = -1;
        isLoadingMore = false;
    }
}
