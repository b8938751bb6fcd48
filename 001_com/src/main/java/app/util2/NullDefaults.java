/*
 * Returns first unless it is null; otherwise returns second, which may also be null.
 */
package app.util2;

public final class NullDefaults {
  
    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }
}
