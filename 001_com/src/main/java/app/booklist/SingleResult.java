/*
 * Reply type adding a value payload plus kind, index, limit, total fields.
 */
package app.booklist;

/** 单一的数据结构体
 *
 */
public class SingleResult<T> extends ApiResult {

    public T value;

    public int kind;

    public int index;

    public int limit;

    public int total;
}
