/*
 * Single-method callback with no arguments, used to signal completion.
 */
package app.filebrowser;

public interface CompletionCallback {
	public void onComplete();
}
