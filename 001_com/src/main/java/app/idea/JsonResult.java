/*
 * Parsed response: server code, message and body decoded by parseBody.
 */
package app.idea;

public class JsonResult<T> {
    public int code;
    public String msg;
    public T body;
}
