/*
 * Two-level logging callback that takes a tag and a message string.
 */
package net.jalvovia;

public interface Logger {
    void info(String TAG, String value);

    void error(String TAG, String value);
}
