/*
 * Mutable pair of an integer code and a message string.
 */
package net.jalvovia;

public class HttpEventRelay {
    public int code;
    public String message;

    public HttpEventRelay() {
    }
}
