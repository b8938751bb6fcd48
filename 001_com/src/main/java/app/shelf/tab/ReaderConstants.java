/*
 * Declares an empty final class with no declared members.
 */
package app.shelf.tab;

public final class ReaderConstants {
}
