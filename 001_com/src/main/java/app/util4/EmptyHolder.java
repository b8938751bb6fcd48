/*
 * Declares an empty final class that has no members.
 */
package app.util4;

public final class EmptyHolder {
}
