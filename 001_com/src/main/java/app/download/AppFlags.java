/*
 * Holds one static boolean flag, writable from anywhere without synchronization.
 */
package app.download;

public class AppFlags {

	public static boolean enabled;
}
