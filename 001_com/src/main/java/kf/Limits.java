/*
 * Declares one shared int constant, DEFAULT_LIMIT, with value 100.
 */
package kf;

public final class Limits {
    public static final int DEFAULT_LIMIT = 100;
}
