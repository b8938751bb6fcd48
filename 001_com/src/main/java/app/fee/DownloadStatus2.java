/*
 * Integer status codes a download moves through, from waiting to done.
 */
package app.fee;

public interface DownloadStatus2 {
    int STATUS_WAITING = 1;
    int STATUS_RUNNING = 2;
    int STATUS_PAUSED = 3;
    int STATUS_DONE = 4;
}
