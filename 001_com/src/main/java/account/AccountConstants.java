/*
 * Declares an empty final class with no members.
 */
package account;

public final class AccountConstants {
}
