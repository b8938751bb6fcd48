/*
 * Single-method target that takes one string of output per call.
 */
package app.log;

public interface LogSink {
    void write(String str);
}
