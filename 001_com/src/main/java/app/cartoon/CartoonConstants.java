package app.cartoon;

/***
 * Cartoon constants
 */
public final class CartoonConstants {

}
