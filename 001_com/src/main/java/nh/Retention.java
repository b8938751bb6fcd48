/*
 * Names three retention levels: source, binary and runtime.
 */
package nh;

public enum Retention {
    SOURCE,
    BINARY,
    RUNTIME
}
