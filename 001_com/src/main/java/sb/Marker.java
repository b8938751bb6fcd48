/*
 * Declares an empty class with no fields or methods.
 */
package sb;

public class Marker {
}
