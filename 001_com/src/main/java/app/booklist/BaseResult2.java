/*
 * Holds a response's status code, -1 until parsed, and its message.
 */
package app.booklist;

public class BaseResult2 {
    public int code = -1;
    public String msg = "";
}
