/*
 * Three outcomes a download can end with: succeeded, failed, or unfinished.
 */
package g9;

public enum DownloadResult {
    SUCCEEDED, FAILED, UNFINISHED
}
