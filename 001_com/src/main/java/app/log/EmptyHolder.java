/*
 * Declares an empty class with no fields or methods.
 */
package app.log;

public class EmptyHolder {
    
}
