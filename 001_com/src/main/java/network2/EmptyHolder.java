/*
 * Declares an empty class with no fields, constructors or methods.
 */
package network2;

public class EmptyHolder {
}
