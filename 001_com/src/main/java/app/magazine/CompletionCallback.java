/*
 * Single-method callback interface that signals that some work has finished.
 */
package app.magazine;

public interface CompletionCallback {

	void onComplete();
}
