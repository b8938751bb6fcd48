/*
 * Result carrying a status, a typed id payload and a times count.
 */
package app.booklist;

/**
 * 带有id字段返回结果的http 结果
 */
public class IdResult<T> extends BaseResult2 {
    public T id;
    /**
     * 次数
     */
    public int times;
}
