/*
 * Base reply type with a status code, -1 until set, and a message.
 */
package app.booklist;

public class ApiResult{

    public int code = -1;

    public String message = "";
}
