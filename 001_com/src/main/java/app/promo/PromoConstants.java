/*
 * Final class that declares no members and cannot be subclassed.
 */
package app.promo;

public final class PromoConstants {
}
