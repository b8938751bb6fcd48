/*
 * Reply type that adds one parsed payload, data, null until set.
 */
package app.booklist;

/** 带数据的返回结果
 *
 */
public class DataResult<T> extends ApiResult{

    public T data;
}
