/*
 * Getter and setter pair for a single integer value that the implementer holds.
 */
package r8;

public interface ValueHolder {
    int getValue();

    void setValue(int value);
}
