/*
 * Declares a public class with no fields, methods or constructors beyond the default one.
 */
package i8;

public class EmptyHolder {
}
