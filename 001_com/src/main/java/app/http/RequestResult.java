/*
 * Mutable holder for one request's outcome; toString prints code, result, location, error message
 * and exception message, each on its own line.
 */
package app.http;

import java.util.Locale;

public class RequestResult {
    public String result;
    public String location;
    public Exception exception;
    public int code;
    public String errorMessage;
    public long timeMillis;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),"code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s",
                code, result, location, errorMessage, this.exception == null ? "" : this.exception.getMessage());
    }
}
