/*
 * Mutable pair of int start and end bounds, both zero by default.
 */
package net.jalvovia;

public class IntRange2 {
    public IntRange2() {
    }

    public int start;
    public int end;
}
