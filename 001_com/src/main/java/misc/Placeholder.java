/*
 * Empty final class with no fields or methods.
 */
package misc;

final public class Placeholder {
}
