/*
 * Final class with no fields or methods, so it carries no state or behavior.
 */
package app.intent.filter;

public final class EmptyMarker {
}
