/*
 * Declares a final class with no fields or methods.
 */
package app.setting;

public final class EmptyHolderAlt {
}
