/*
 * Empty final class with no fields, methods or state.
 */
package app.log;

public final class Stub {

}
