/*
 * Declares one check whose boolean answer says whether the implementer is available.
 */
package j8;

public interface Availability {

    boolean isAvailable();
}
