/*
 * Holds the preference key string constant KEY_FIRST_CREATE.
 */
package yb;

public class PrefKeys {

    public static final String KEY_FIRST_CREATE = "isFirstCreate";
}
