/*
 * Declares a single no-argument refresh operation for implementing classes.
 */
package pd;

public interface Refreshable {
	public void refresh();
}
