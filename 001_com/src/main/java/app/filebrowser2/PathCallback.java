/*
 * Callback that receives a newly selected path string.
 */
package app.filebrowser2;

public interface PathCallback{
    void onPathSelected(String newPath);
}
