/*
 * Lets a component react to a back press and return a boolean.
 */
package app.search.callback;

public interface BackPressHandler {

	boolean onBackPressed();
}
