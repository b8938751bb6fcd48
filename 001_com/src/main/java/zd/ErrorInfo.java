/*
 * Plain mutable pair of a numeric error code and its message text.
 */
package zd;

public class ErrorInfo {

    public int errorCode;
    public String errorMessage;
}
