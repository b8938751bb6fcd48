/*
 * Checked exception for stream errors; the Exception overload keeps only e.toString() as the
 * message and drops the cause.
 */
package com.vellelor.iReader.stream;

public class StreamException extends Exception {

    public StreamException() {
    }

    public StreamException(String message) {
        super(message);
    }

    public StreamException(Throwable cause) {
        super(cause);
    }

    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }

    public StreamException(Exception e) {
		this(e.toString());
	}
}
