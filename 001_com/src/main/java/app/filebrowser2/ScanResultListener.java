/*
 * Callback that receives a scan's results as a string array.
 */
package app.filebrowser2;

public interface ScanResultListener {
    void onScanResult(String[] results);
}
