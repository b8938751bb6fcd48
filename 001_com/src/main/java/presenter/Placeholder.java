/*
 * Empty final class with no members or behavior.
 */
package presenter;

public final class Placeholder {
}
