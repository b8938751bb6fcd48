/*
 * Declares the share, download and close callbacks for an image view.
 */
package app.popup2;

public interface ImageActions {

    void onShare();

    void onDownload();

    void onClose();
}
