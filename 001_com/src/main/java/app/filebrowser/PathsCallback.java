/*
 * Single-method callback that receives an array of path strings.
 */
package app.filebrowser;

public interface PathsCallback {
	public void onPaths(final String[] paths);
}
