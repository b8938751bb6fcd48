/*
 * Result carrying a status, a typed payload and paging counts.
 */
package app.booklist;

public class PagedResult<T> extends BaseResult2 {

    public T data;
    public int currentPage;
    public int totalPage;
    public int totalRecord;
    public int pageSize;
}
