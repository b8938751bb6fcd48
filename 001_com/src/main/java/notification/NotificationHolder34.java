/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package notification;

public final class NotificationHolder34 {
}
