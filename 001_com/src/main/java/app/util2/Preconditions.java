/*
 * Throws NullPointerException with the given message when value is null; otherwise returns without
 * effect.
 */
package app.util2;

public final class Preconditions {
   
	 public static void checkNotNull(Object value, String message) {
	        if (value == null) {
	            throw new NullPointerException(message);
	        }
	    }
  
}
